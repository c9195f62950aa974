package com.rennonix.gamesdk.model;

/**
 * The reply of the language check (Gson).
 */
public class LanguageInfo {

    private String transfer;
    private String finalLanguage;

    public String getTransfer() {
        return transfer;
    }

    public String getFinalLanguage() {
        return finalLanguage;
    }
}
