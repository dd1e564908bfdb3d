package com.lanretro.apps.controllers;

public class ImageController {

    /**
     * The kinds of image the app fetches; each has its own address and folder.
     */
    public enum IMAGE_TYPE {
        USER_ICON
    }
}
