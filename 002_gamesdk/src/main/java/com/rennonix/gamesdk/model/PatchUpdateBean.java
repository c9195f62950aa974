package com.rennonix.gamesdk.model;

/**
 * Gson target for the reply of the patch update check; its fields are not read.
 */
public class PatchUpdateBean {
}
