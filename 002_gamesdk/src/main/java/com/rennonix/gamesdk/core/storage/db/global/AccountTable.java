/*
 * Describes the account table through the ITable contract: its name, version 1, a CREATE statement
 * and an empty list of upgrade statements. The statement declares 35 columns. The first is account
 * as a text primary key, followed by eleven named fields, then ten reverse_text, ten
 * reverse_number and three reverse_blob columns. The INDEX constants give each column's zero-based
 * position in that same order, from 0 to 34. Column names, index constants and the SQL builder
 * therefore have to change together.
 */
package com.rennonix.gamesdk.core.storage.db.global;

import com.rennonix.gamesdk.core.storage.ITable;

public class AccountTable implements ITable {

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    @Override
    public int tableVersion() {
        // Reports TABLE_VERSION, which is 1.
        return TABLE_VERSION;
    }

    @Override
    public String createTableSQL() {
        // Builds the statement by appending each column as a name, a type and a trailing comma,
        // except reverse_blob_2, which has no comma because the final append closes the list. For
        // example, the text starts as CREATE TABLE IF NOT EXISTS 'account' ( account text primary
        // key, accessToken text, and so on. IF NOT EXISTS makes the statement do nothing when the
        // table is already there.
        StringBuilder sb = new StringBuilder();

        // Because account is the primary key, at most one row can exist per account string. A
        // second insert with the same account conflicts with the first.
        sb.append("CREATE TABLE IF NOT EXISTS ")
                .append("'").append(tableName()).append("'").append(" (")
                .append(" ").append(COL_ACCOUNT).append(" text primary key,")
                .append(" ").append(COL_ACCOUNT_TOKEN).append(" text,")
                .append(" ").append(COL_UID).append(" number,")
                .append(" ").append(COL_NICK).append(" text,")
                .append(" ").append(COL_PHONE).append(" number,")
                .append(" ").append(COL_PWD).append(" text,")
                .append(" ").append(COL_ACCOUNT_TYPE).append(" number,")
                .append(" ").append(COL_STATUS).append(" number,")
                .append(" ").append(COL_MARK).append(" text,")
                .append(" ").append(COL_EMAIL).append(" text,")
                .append(" ").append(COL_DATE).append(" int,")
                .append(COL_ICON_URL).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_0).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_1).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_2).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_3).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_4).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_5).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_6).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_7).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_8).append(" text,")
                .append(" ").append(COL_REVERSE_TEXT_9).append(" text,")

                .append(" ").append(COL_REVERSE_NUMBER_0).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_1).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_2).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_3).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_4).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_5).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_6).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_7).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_8).append(" number,")
                .append(" ").append(COL_REVERSE_NUMBER_9).append(" number,")
                .append(" ").append(COL_REVERSE_BLOB_0).append(" blob,")
                .append(" ").append(COL_REVERSE_BLOB_1).append(" blob,")
                .append(" ").append(COL_REVERSE_BLOB_2).append(" blob")
                .append(" ").append(") ");

        return sb.toString();
    }

    @Override
    public String[] alterTableSQL(int oldVer, int newVer) {
        // Returns no statements for any pair of versions, so an existing table keeps its columns
        // when the version number changes.
        return new String[0];
    }

    /**
     * The table name is the same string as its key column, COL_ACCOUNT.
     */
    public static final String TABLE_NAME = "account";

    public static final String COL_ACCOUNT = "account";//账号
    public static final String COL_STATUS = "status";//账号状态
    public static final String COL_UID = "uid";//账号的用户id
    public static final String COL_PHONE = "phone";//账号的电话
    public static final String COL_EMAIL = "email";//账号的email
    public static final String COL_ICON_URL = "icon_url";//账号的头像的url
    public static final String COL_ACCOUNT_TOKEN = "accessToken";//账号的 accessToken
    public static final String COL_NICK = "nick";//账号的昵称
    public static final String COL_PWD = "pwd";//账号的密码
    public static final String COL_ACCOUNT_TYPE = "account_type";//account's type
    public static final String COL_MARK = "mark";//账号的标签
    /**
     * createTableSQL declares this column with type int, while the other numeric columns use
     * number.
     */
    public static final String COL_DATE = "date";


    public static final String COL_REVERSE_TEXT_0 = "reverse_text_0";//预留字段text0
    public static final String COL_REVERSE_TEXT_1 = "reverse_text_1";//预留字段text1
    public static final String COL_REVERSE_TEXT_2 = "reverse_text_2";//预留字段text2
    public static final String COL_REVERSE_TEXT_3 = "reverse_text_3";//预留字段text3
    public static final String COL_REVERSE_TEXT_4 = "reverse_text_4";//预留字段text4
    public static final String COL_REVERSE_TEXT_5 = "reverse_text_5";//预留字段text5
    public static final String COL_REVERSE_TEXT_6 = "reverse_text_6";//预留字段text6
    public static final String COL_REVERSE_TEXT_7 = "reverse_text_7";//预留字段text7
    public static final String COL_REVERSE_TEXT_8 = "reverse_text_8";//预留字段text8
    public static final String COL_REVERSE_TEXT_9 = "reverse_text_9";//预留字段text9


    public static final String COL_REVERSE_NUMBER_0 = "reverse_number_0";//预留字段number0
    public static final String COL_REVERSE_NUMBER_1 = "reverse_number_1";//预留字段number1
    public static final String COL_REVERSE_NUMBER_2 = "reverse_number_2";//预留字段number2
    public static final String COL_REVERSE_NUMBER_3 = "reverse_number_3";//预留字段number3
    public static final String COL_REVERSE_NUMBER_4 = "reverse_number_4";//预留字段number4
    public static final String COL_REVERSE_NUMBER_5 = "reverse_number_5";//预留字段number5
    public static final String COL_REVERSE_NUMBER_6 = "reverse_number_6";//预留字段number6
    public static final String COL_REVERSE_NUMBER_7 = "reverse_number_7";//预留字段number7
    public static final String COL_REVERSE_NUMBER_8 = "reverse_number_8";//预留字段number8
    public static final String COL_REVERSE_NUMBER_9 = "reverse_number_9";//预留字段number9

    public static final String COL_REVERSE_BLOB_0 = "reverse_blob_0";//预留字段blob0
    public static final String COL_REVERSE_BLOB_1 = "reverse_blob_1";//预留字段blob1
    public static final String COL_REVERSE_BLOB_2 = "reverse_blob_2";//预留字段blob2

    public static final int TABLE_VERSION = 1;
    /**
     * Indices 0 to 11 follow the column order written in createTableSQL. For example, position 1
     * is the accessToken column.
     */
    public static final int INDEX_ACCOUNT = 0;
    public static final int INDEX_ACCOUNT_TOKEN = 1;
    public static final int INDEX_UID = 2;
    public static final int INDEX_NICK = 3;
    public static final int INDEX_PHONE = 4;
    public static final int INDEX_PWD = 5;
    public static final int INDEX_ACCOUNT_TYPE = 6;
    public static final int INDEX_STATUS = 7;
    public static final int INDEX_MARK = 8;
    public static final int INDEX_EMAIL = 9;
    public static final int INDEX_DATE = 10;
    public static final int INDEX_ICON_URL = 11;

    /**
     * Positions continue past the range noted above: the ten reverse_text columns take 12 to 21,
     * directly after icon_url at 11, in the same order as in createTableSQL.
     */
    public static final int INDEX_REVERSE_TEXT_0 = 12;
    public static final int INDEX_REVERSE_TEXT_1 = 13;
    public static final int INDEX_REVERSE_TEXT_2 = 14;
    public static final int INDEX_REVERSE_TEXT_3 = 15;
    public static final int INDEX_REVERSE_TEXT_4 = 16;
    public static final int INDEX_REVERSE_TEXT_5 = 17;
    public static final int INDEX_REVERSE_TEXT_6 = 18;
    public static final int INDEX_REVERSE_TEXT_7 = 19;
    public static final int INDEX_REVERSE_TEXT_8 = 20;
    public static final int INDEX_REVERSE_TEXT_9 = 21;

    /**
     * The reverse_number columns take 22 to 31. For example, reverse_number_3 sits at index 25,
     * which is the 26th column of the statement.
     */
    public static final int INDEX_REVERSE_NUMBER_0 = 22;
    public static final int INDEX_REVERSE_NUMBER_1 = 23;
    public static final int INDEX_REVERSE_NUMBER_2 = 24;
    public static final int INDEX_REVERSE_NUMBER_3 = 25;
    public static final int INDEX_REVERSE_NUMBER_4 = 26;
    public static final int INDEX_REVERSE_NUMBER_5 = 27;
    public static final int INDEX_REVERSE_NUMBER_6 = 28;
    public static final int INDEX_REVERSE_NUMBER_7 = 29;
    public static final int INDEX_REVERSE_NUMBER_8 = 30;
    public static final int INDEX_REVERSE_NUMBER_9 = 31;

    /**
     * The three blob columns end the row at 32 to 34, so a full row has 35 columns. Inserting a
     * column anywhere but at the end shifts every index after it.
     */
    public static final int INDEX_REVERSE_BLOB_0 = 32;
    public static final int INDEX_REVERSE_BLOB_1 = 33;
    public static final int INDEX_REVERSE_BLOB_2 = 34;
}
