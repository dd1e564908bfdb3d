/*
 * Plain holder for eight String values read from JSON; each getter returns exactly what its setter
 * stored, and nothing is converted, checked or combined.
 */
package com.lanretro.apps.models.base;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DashBoardItem {

    private String Diabetes_Score;
    private String Cvd_Score;
    private String RR_Score;
    private String Kidney_Score;
    private String Total_Score;

    /**
     * These three have no annotation and follow plain bean naming, so their JSON keys are
     * "temperature", "message" and "weather".
     */
    private String temperature;
    private String message;
    private String weather;

    public String getDiabetes_Score() {
        return Diabetes_Score;
    }

    @JsonProperty("Diabetes_Score")
    public void setDiabetes_Score(String diabetes_Score) {
        Diabetes_Score = diabetes_Score;
    }

    public String getCvd_Score() {
        return Cvd_Score;
    }

    @JsonProperty("Cvd_Score")
    public void setCvd_Score(String cvd_Score) {
        Cvd_Score = cvd_Score;
    }

    public String getRR_Score() {
        return RR_Score;
    }

    @JsonProperty("RR_Score")
    public void setRR_Score(String RR_Score) {
        this.RR_Score = RR_Score;
    }

    public String getKidney_Score() {
        return Kidney_Score;
    }

    @JsonProperty("Kidney_Score")
    public void setKidney_Score(String kidney_Score) {
        Kidney_Score = kidney_Score;
    }

    public String getTotal_Score() {
        return Total_Score;
    }

    @JsonProperty("Total_Score")
    public void setTotal_Score(String total_Score) {
        Total_Score = total_Score;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
