package com.rennonix.gamesdk.model;

/**
 * Fields are package-private with no setters, so only same-package code or reflection can fill
 * them.
 */
public class LoginTimeMode {
    int timeout;
    String message;
    int realTimeSwicth;
    int touristTimeSwitch;

    public int getTimeOut() {
        return timeout;
    }

    public String getMessage() {
        return message;
    }

    public int getRealTimeSwicth(){
        return realTimeSwicth;
    }

    public int getTouristTimeSwitch() {
        return touristTimeSwitch;
    }
}
