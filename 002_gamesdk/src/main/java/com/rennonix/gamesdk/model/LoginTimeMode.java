/*
 * Read-only login timing settings: a timeout, a message and two int switches, with no setters or
 * constructor in this class.
 */
package com.rennonix.gamesdk.model;

public class LoginTimeMode {
    int timeout;
    String message;
    int realTimeSwitch;
    int touristTimeSwitch;

    public int getTimeOut() {
        return timeout;
    }

    public String getMessage() {
        return message;
    }

    public int getRealTimeSwicth(){
        return realTimeSwitch;
    }

    public int getTouristTimeSwitch() {
        return touristTimeSwitch;
    }
}
