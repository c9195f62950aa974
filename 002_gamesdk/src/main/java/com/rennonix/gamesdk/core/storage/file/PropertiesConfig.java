package com.rennonix.gamesdk.core.storage.file;

import com.rennonix.gamesdk.core.CoreManager;

import java.io.File;

/**
 * The SDK's properties files, kept in the app's private files directory. A file that does not
 * exist yet reads as empty (length 0).
 */
public class PropertiesConfig {

    private static File privateFile(String name) {
        return new File(CoreManager.getContext().getFilesDir(), name);
    }

    /** Visitor sign-in: freeToken, freeUid. */
    public static File getVisitorPropertiesFile() {
        return privateFile("tt_visitor.properties");
    }

    /** Google sign-in: 3rd_uid, 3rd_uname, 3rd_utoken, 3rd_userId, 3rd_accessToken. */
    public static File getGooglePropertiesFile() {
        return privateFile("tt_google.properties");
    }

    /** Facebook sign-in, same keys as Google. */
    public static File getFBPropertiesFile() {
        return privateFile("tt_fb.properties");
    }

    /** Sign-in state: Logintype, haveVisitorCache, switch_account. */
    public static File getTokenPropertiesFile() {
        return privateFile("tt_token.properties");
    }

    /** Account sign-in: account, password. */
    public static File getTTPropertiesFile() {
        return privateFile("tt_account.properties");
    }

    /** Free login: freelogin_token, freelogin_pwd, freelogin_islast. */
    public static File getFreeLoginPropertiesFile() {
        return privateFile("tt_freelogin.properties");
    }

    /** Install data: cpid, channel, install_time; empty on the first start. */
    public static File getDefaultPropertiesFile() {
        return privateFile("tt_default.properties");
    }

    /** have_agree. */
    public static File getUserAgreementFile() {
        return privateFile("tt_user_agreement.properties");
    }

    /** antitotaltime. */
    public static File getAntiAdictectPopPropertiesFile() {
        return privateFile("tt_antiaddict.properties");
    }

    public static File getPropertiesFileByName(String dirPath, String fileName) {
        return new File(dirPath, fileName);
    }
}
