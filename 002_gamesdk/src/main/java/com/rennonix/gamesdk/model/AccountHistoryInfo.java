/*
 * Holds one saved login account record and converts it between three forms: the public fields, a
 * ContentValues map keyed by column names, and a Cursor row read by position. transformToCV and
 * fromCV use the same keys, so a record written by one reads back through the other.
 * transformFromCursor uses column order instead of names, so the query's projection must list the
 * twelve columns in the order the method reads them. Fields start as empty strings or zero, so a
 * fresh instance holds no nulls until a conversion copies some in.
 */
package com.rennonix.gamesdk.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public class AccountHistoryInfo {

    /**
     * Default for accountType and the only type value defined here.
     */
    public static final int ACCOUNT_TYPE_USER = 0;
    /**
     * Default for status; it shares the value 0 with the account type constant.
     */
    public static final int ACCOUNT_STATUS_ACTIVATING = 0;

    private static String TAG = AccountHistoryInfo.class.getSimpleName();

    /**
     * The empty-string defaults hold only until a conversion runs; fromCV and transformFromCursor
     * copy null values through unchanged.
     */
    public String account = "";
    public String accessToken = "";
    public long uid = 0;
    public String nick = "";
    public String phone = "";
    public String password = "";
    public int accountType = ACCOUNT_TYPE_USER;
    public int status = ACCOUNT_STATUS_ACTIVATING;
    public String iconUrl = "";
    public String mark = "";
    public String email = "";
    /**
     * Every conversion stores and reads this as an int.
     */
    public int date = 0;

    /**
     * Prints every field, including password and accessToken, and puts quotes around the int date.
     */
    @Override
    public String toString() {
        return "AccountHistoryInfo{" +
                "account='" + account + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", uid=" + uid +
                ", nick='" + nick + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", accountType=" + accountType +
                ", status=" + status +
                ", iconUrl='" + iconUrl + '\'' +
                ", mark='" + mark + '\'' +
                ", email='" + email + '\'' +
                ", date='" + date + '\'' +
                '}';
    }


    /**
     * Puts every field under its column key, empty defaults included. The field names password,
     * accountType and iconUrl map to the keys "pwd", "account_type" and "icon_url".
     */
    public static ContentValues transformToCV(AccountHistoryInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("account", info.account);
        cv.put("accessToken", info.accessToken);
        cv.put("uid", info.uid);
        cv.put("nick", info.nick);
        cv.put("phone", info.phone);
        cv.put("pwd", info.password);
        cv.put("account_type", info.accountType);
        cv.put("status", info.status);
        cv.put("mark", info.mark);
        cv.put("email", info.email);
        cv.put("date", info.date);
        cv.put("icon_url", info.iconUrl);

        return cv;
    }

    /**
     * account and accessToken are read without a key check, so a missing key leaves them null.
     * Every other field is overwritten only when its key is present and otherwise keeps its
     * default. For example, a map holding only "account" gives uid 0 and nick "".
     */
    public static AccountHistoryInfo fromCV(ContentValues contentValues) {
        AccountHistoryInfo info = new AccountHistoryInfo();
        info.account = contentValues.getAsString("account");
        info.accessToken = contentValues.getAsString("accessToken");

        // containsKey is also true for a key stored with a null value; getAsLong then returns
        // null, and unboxing it into the long field throws NullPointerException. The int fields
        // below behave the same way.
        if (contentValues.containsKey("uid")) {
            info.uid = contentValues.getAsLong("uid");
        }
        if (contentValues.containsKey("nick")) {
            info.nick = contentValues.getAsString("nick");
        }
        if (contentValues.containsKey("phone")) {
            info.phone = contentValues.getAsString("phone");
        }
        if (contentValues.containsKey("pwd")) {
            info.password = contentValues.getAsString("pwd");
        }
        if (contentValues.containsKey("account_type")) {
            info.accountType = contentValues.getAsInteger("account_type");
        }
        if (contentValues.containsKey("status")) {
            info.status = contentValues.getAsInteger("status");
        }
        if (contentValues.containsKey("mark")) {
            info.mark = contentValues.getAsString("mark");
        }
        if (contentValues.containsKey("email")) {
            info.email = contentValues.getAsString("email");
        }
        if (contentValues.containsKey("date")) {
            info.date = contentValues.getAsInteger("date");
        }
        if (contentValues.containsKey("icon_url")) {
            info.iconUrl = contentValues.getAsString("icon_url");
        }
        return info;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     * Columns 0 to 11 must match the field order below, or values land in the wrong fields or fail
     * type conversion.
     */
    public static  AccountHistoryInfo transformFromCursor(Cursor cursor){
        AccountHistoryInfo info = new AccountHistoryInfo();
        // The index goes up by one after each read, so reordering any line shifts every field read
        // after it.
        int index = 0;
        info.account = cursor.getString(index++);
        info.accessToken = cursor.getString(index++);
        info.uid = cursor.getLong(index++);
        info.nick = cursor.getString(index++);
        info.phone = cursor.getString(index++);
        info.password = cursor.getString(index++);
        info.accountType = cursor.getInt(index++);
        info.status = cursor.getInt(index++);
        info.mark = cursor.getString(index++);
        info.email = cursor.getString(index++);
        info.date = cursor.getInt(index++);
        info.iconUrl = cursor.getString(index++);
        // password and access token are kept out of the log
        Log.d(TAG, "transformFromCursor: account=" + info.account + ", uid=" + info.uid);


        return info;

    }

}
