package com.lanretro.apps.controllers;

public class ImageController {

    /**
     * The kinds of image the app fetches; each is cached in a folder of its own.
     */
    public enum IMAGE_TYPE {
        USER_ICON
    }
}
