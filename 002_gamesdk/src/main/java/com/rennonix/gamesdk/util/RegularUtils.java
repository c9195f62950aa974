package com.rennonix.gamesdk.util;

import java.util.regex.Pattern;

/**
 * Input checks for the account forms.
 */
public class RegularUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** Account: 4-16 digits or letters a-z A-Z (a phone number also fits). */
    private static final Pattern ACCOUNT = Pattern.compile("^[0-9A-Za-z]{4,16}$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isAccount(String s) {
        return s != null && ACCOUNT.matcher(s).matches();
    }
}
