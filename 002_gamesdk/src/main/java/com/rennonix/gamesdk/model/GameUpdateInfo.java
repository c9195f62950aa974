package com.rennonix.gamesdk.model;

/**
 * Gson target for the reply of the game upgrade check; its fields are not read.
 */
public class GameUpdateInfo {
}
