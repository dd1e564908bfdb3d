// Part of the server stand-in (see Backend.java): the figures it makes from a user's preference and
// from where and when the app asks.
package com.lanretro.stubs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Scores {
    private static final String[] MESSAGES = {
            "Time to rest.",
            "Good morning! A glass of water starts the day well.",
            "Have a good breakfast.",
            "Take a short walk between your tasks.",
            "Good evening! Keep dinner light.",
            "Late hours: sleep well tonight."
    };

    /**
     * Four scores of 0 to 250 each, and their total, lowered by what the preference shows of risk.
     */
    static Map<String, Object> of(Map<String, Object> preference) {
        double bmi = bmi(preference);
        double overweight = Math.max(0, bmi - 24) * 6 + Math.max(0, 18.5 - bmi) * 6;
        double age = Math.max(0, Backend.number(preference.get("age")) - 30) * 1.2;
        String exercise = Backend.text(preference.get("excercise_pattern"));
        double idle = exercise.equalsIgnoreCase("Never") ? 40 : exercise.equalsIgnoreCase("Occasional") ? 15 : 0;
        Object habits = preference.get("habits");
        boolean smoking = habits instanceof List && ((List<?>) habits).contains("Smoking");
        boolean drinking = habits instanceof List && ((List<?>) habits).contains("Drinking");
        int diabetes = clamp(240 - overweight * 1.5 - age - idle);
        int cvd = clamp(240 - overweight - age - idle - (smoking ? 60 : 0) - (drinking ? 20 : 0));
        int respiratory = clamp(245 - age / 2 - idle / 2 - (smoking ? 90 : 0));
        int kidney = clamp(245 - overweight / 2 - age / 2 - (drinking ? 50 : 0));
        Map<String, Object> scores = new LinkedHashMap<>();
        scores.put("Diabetes_Score", String.valueOf(diabetes));
        scores.put("Cvd_Score", String.valueOf(cvd));
        scores.put("RR_Score", String.valueOf(respiratory));
        scores.put("Kidney_Score", String.valueOf(kidney));
        scores.put("Total_Score", String.valueOf(diabetes + cvd + respiratory + kidney));
        return scores;
    }

    /**
     * The temperature falls away from the equator and with the hour's timeframe (1 to 5).
     */
    static Map<String, Object> weather(double latitude, double longitude, int timeframe) {
        int[] hourShift = {0, -3, -1, 3, 0, -5};
        int frame = timeframe >= 1 && timeframe <= 5 ? timeframe : 0;
        long temperature = Math.round(30 * Math.cos(Math.toRadians(latitude)) + 2 * Math.sin(Math.toRadians(longitude))
                + hourShift[frame]);
        String weather = temperature >= 30 ? "Sunny" : temperature >= 20 ? "Clear" : temperature >= 10 ? "Cloudy" : "Cold";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("temperature", String.valueOf(temperature));
        data.put("weather", weather);
        data.put("message", weather + ". " + MESSAGES[frame]);
        return data;
    }

    /**
     * A day's meals sized by the calories the preference calls for (Mifflin-St Jeor, then the goal).
     */
    static String dietPlan(String name, Map<String, Object> preference) {
        double kg = kilograms(preference), cm = centimetres(preference);
        double age = Backend.number(preference.get("age"));
        boolean male = !Backend.text(preference.get("gender")).equalsIgnoreCase("F");
        double calories = (10 * kg + 6.25 * cm - 5 * age + (male ? 5 : -161)) * 1.3;
        String goal = Backend.text(preference.get("healthGoal"));
        calories += goal.equals("Gain Weight") ? 300 : goal.equals("Losing Weight") ? -400 : 0;
        long day = Math.max(1200, Math.round(calories / 10) * 10);
        StringBuilder html = new StringBuilder("<html><body><h2>Diet plan for ").append(name).append("</h2>")
                .append("<p>").append(day).append(" kcal a day").append(goal.isEmpty() ? "" : " for " + goal).append("</p><ul>");
        String[][] meals = {{"Breakfast", "0.25", "oats, fruit and milk"}, {"Lunch", "0.35", "rice, dal and vegetables"},
                {"Snack", "0.1", "nuts and tea"}, {"Dinner", "0.3", "chapati, greens and curd"}};
        for (String[] meal : meals) {
            html.append("<li>").append(meal[0]).append(": ").append(Math.round(day * Double.parseDouble(meal[1])))
                    .append(" kcal, ").append(meal[2]).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static double bmi(Map<String, Object> preference) {
        double metres = centimetres(preference) / 100;
        return metres <= 0 || kilograms(preference) <= 0 ? 22 : kilograms(preference) / (metres * metres);
    }

    private static double kilograms(Map<String, Object> preference) {
        double weight = Backend.number(preference.get("weight"));
        return Backend.text(preference.get("weight_unit")).equals("1") ? weight * 0.4536 : weight;
    }

    /**
     * Feet are written as feet.inches, e.g. 5.8 for 5 ft 8 in.
     */
    private static double centimetres(Map<String, Object> preference) {
        String height = Backend.text(preference.get("height"));
        if (!Backend.text(preference.get("height_unit")).equals("1")) {
            return Backend.number(height);
        }
        String[] parts = height.split("\\.");
        return Backend.number(parts[0]) * 30.48 + (parts.length > 1 ? Backend.number(parts[1]) * 2.54 : 0);
    }

    private static int clamp(double score) {
        return (int) Math.round(Math.max(0, Math.min(250, score)));
    }
}
