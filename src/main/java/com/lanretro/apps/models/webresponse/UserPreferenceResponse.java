/*
 * Jackson reads a preference response into this envelope: Data pairs a UserData with a Preference,
 * beside what BaseResponse holds. Preference keeps every measurement, unit, time and goal as a
 * String and habits as a list of strings. Each nested class skips unknown keys through its own
 * annotation, because the class-level setting does not carry over to nested types.
 */
package com.lanretro.apps.models.webresponse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.models.base.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user and the preference that the profile shows and saves. MyProfileActivity writes data back
 * as JSON. An unset preference is "", never null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserPreferenceResponse extends BaseResponse {
    /**
     * A public field, so Jackson binds it directly; it stays null when the response has no data
     * object.
     */
    public Data data;

    /**
     * Public fields with no accessors: Jackson reads and writes them directly, and either one
     * stays null when its key is missing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        public UserData user;
        public Preference preference;
    }

    /**
     * Numbers such as weight and height are kept as text beside a separate unit field. Nothing
     * here parses or checks them, so a value like "60.0" with unit "0" passes through unchanged.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Preference {
        private String mobile = "";
        private String gender = "";
        private String weight = "";
        /**
         * Snake-case names such as weight_unit and excercise_pattern become the JSON keys through
         * their getter and setter names, while healthGoal and lsGoal stay camel case. Renaming a
         * field's accessors changes the key it maps to.
         */
        private String weight_unit = "";
        private String usualweight = "";
        private String usualweightunit = "";
        private String height = "";
        private String height_unit = "";
        private String age = "";
        private String wakeup = "";
        private String sleep = "";
        private String excercise_pattern = "";
        private String healthGoal = "";
        private String lsGoal = "";
        /**
         * Starts as an empty mutable list. setHabits replaces the list rather than copying into
         * it.
         */
        private List<String> habits = new ArrayList<>();

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getWeight_unit() {
            return weight_unit;
        }

        public void setWeight_unit(String weight_unit) {
            this.weight_unit = weight_unit;
        }

        public String getUsualweight() {
            return usualweight;
        }

        public void setUsualweight(String usualweight) {
            this.usualweight = usualweight;
        }

        public String getUsualweightunit() {
            return usualweightunit;
        }

        public void setUsualweightunit(String usualweightunit) {
            this.usualweightunit = usualweightunit;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getHeight_unit() {
            return height_unit;
        }

        public void setHeight_unit(String height_unit) {
            this.height_unit = height_unit;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getWakeup() {
            return wakeup;
        }

        public void setWakeup(String wakeup) {
            this.wakeup = wakeup;
        }

        public String getSleep() {
            return sleep;
        }

        public void setSleep(String sleep) {
            this.sleep = sleep;
        }

        public String getExcercise_pattern() {
            return excercise_pattern;
        }

        public void setExcercise_pattern(String excercise_pattern) {
            this.excercise_pattern = excercise_pattern;
        }

        public String getHealthGoal() {
            return healthGoal;
        }

        public void setHealthGoal(String healthGoal) {
            this.healthGoal = healthGoal;
        }

        public String getLsGoal() {
            return lsGoal;
        }

        public void setLsGoal(String lsGoal) {
            this.lsGoal = lsGoal;
        }

        /**
         * Returns the list itself, so a caller that changes it changes this preference.
         */
        public List<String> getHabits() {
            return habits;
        }

        public void setHabits(List<String> habits) {
            this.habits = habits;
        }
    }
}
