package com.lanretro.apps.models.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One card of the tip and goal popups: the image's name, its title and its day card number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageSliderItem {
    private String image;
    private String title;
    private String daycardno;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDaycardno() {
        return daycardno;
    }

    public void setDaycardno(String daycardno) {
        this.daycardno = daycardno;
    }
}
