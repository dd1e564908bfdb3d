/*
 * Holds the signed-in user's fields for Jackson to read and write. Unknown JSON keys are skipped,
 * and null fields are left out when writing. The four text fields start as "", so a response that
 * omits them reads back as empty rather than null. id and token start null and are omitted from
 * output until set.
 */
package com.lanretro.apps.models.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The user as the server hands it over at sign-in and in the preferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserData {
    private String id;
    /**
     * Null until the server supplies one, so with NON_NULL inclusion no token key is written for a
     * user that has none.
     */
    private String token;
    private String name = "";
    private String email = "";
    private String mobile = "";
    private String profilepic = "";
    /**
     * Both flags are primitives, so they read as false when the JSON lacks them. NON_NULL never
     * drops them, so they are always written.
     */
    private boolean oncesaved;
    private boolean otpverified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public boolean isOncesaved() {
        return oncesaved;
    }

    public void setOncesaved(boolean oncesaved) {
        this.oncesaved = oncesaved;
    }

    public boolean isOtpverified() {
        return otpverified;
    }

    public void setOtpverified(boolean otpverified) {
        this.otpverified = otpverified;
    }
}
