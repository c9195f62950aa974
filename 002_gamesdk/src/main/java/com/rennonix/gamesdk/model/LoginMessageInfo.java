package com.rennonix.gamesdk.model;

/**
 * Gson target for the reply of the first real-name pop report; its fields are not read.
 */
public class LoginMessageInfo {
}
