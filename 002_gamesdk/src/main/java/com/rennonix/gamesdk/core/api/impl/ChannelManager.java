/*
 * Resolves the distribution channel and cp id for the SDK from a file name inside the installed
 * APK's META-INF directory. The suffix of that name is a hex string that is decrypted into JSON
 * carrying channel_id and cp_id. setupChannelInfo must run first. On a first install, when the
 * default properties file is empty, it copies the APK values into both the original and current
 * fields and persists them with the install time. Later launches read the original values back
 * from that file and refresh only the current ones from the APK. The class also holds the current
 * game ids, circle id and a lazily loaded game name that callers set and read.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.def.IChannelApi;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.ByteUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelManager implements IChannelApi {

    /**
     * Fallback channel used when the APK yields no parsable JSON or the JSON lacks channel_id.
     */
    public static final String DEFAULT_CHANNEL = "100";

    /**
     * Fallback cp id, used the same way for cp_id; it is also the initial value of debugCp.
     */
    public static final String DEFAULT_CP = "G100";

    private static final String TAG = "OSSdk:ChannelManager";

    /**
     * Text that follows "META-INF/" at the start of the entry name carrying the encrypted channel
     * data.
     */
    private static final String CHANNEL_PREFIX = "#RQX";

    private int currentGameID = 0;

    private int currentTTGameID = 0;

    private long currentGameCircleID = 0;

    private String currentGameName = "";

    /**
     * orgChannel and orgCp hold the values recorded at first install and kept in the default
     * config. curChannel and curCp reflect the APK being run now, so they can differ once the
     * package is replaced.
     */
    private String orgChannel = DEFAULT_CHANNEL;

    private String curChannel = DEFAULT_CHANNEL;

    /**
     * Returned by getCpId only while CoreManager.isDebug() is true; it is changed through
     * setDebugCpId.
     */
    private String debugCp = DEFAULT_CP;

    private String orgCp = DEFAULT_CP;

    private String curCp = DEFAULT_CP;

    /**
     * Milliseconds since the epoch at first setup; it stays 0 if the stored value can't be parsed.
     */
    private long installTime = 0L;

    @Override
    public void setupChannelInfo() {
        // 1.如果Default Config文件为空则表示首次安装,否则非首次安装
        boolean isFirstInstall =
                (PropertiesConfig.getDefaultPropertiesFile().length() == 0);
        Log.e(TAG, "setupChannelInfo - isFirstInstall" + isFirstInstall);
        if (isFirstInstall) {
            // 1.1 初始化渠道,发行cp从包中取
            initChannelInfoFromPackage();
        } else {
            // 1.2 从default config文件中获取信息
            initChannelInfoFromConfig();
        }
    }

    /**
     * 从apk的META-INF中查找以指定前缀开头的文件，返回文件名中前缀之后的部分
     * 
     * @return 前缀之后的内容，找不到时返回空字符串
     */
    private static String getChannelFromApk(Context context, String channelPrefix) {
    	Log.e(TAG, "getChannelFromApk");
        String res = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String filePrefix = "META-INF/" + channelPrefix;
        ZipFile zipfile = null;
        // Scans entries in zip order and keeps the first whose name starts with the prefix; an I/O
        // error leaves the result empty.
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(filePrefix)) {
                    res = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip is closed in finally so the APK handle is released on both success and
            // error.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The strict comparison makes an entry named exactly "META-INF/" plus the prefix yield "",
        // the same as no match; "META-INF/" plus the prefix plus "0a1b" yields "0a1b".
        return res.length() > filePrefix.length() ? res.substring(filePrefix.length(),
                res.length()) : "";
    }

    private void initChannelInfoFromPackage() {
    	Log.e(TAG, "initChannelInfoFromPackage");
        // The install time comes from the clock before parsing, so it is recorded even when the
        // APK carries no channel data.
        installTime = new Date().getTime();
        JSONObject jsonInfo = parseChannelInfoFromApk();

        Log.e(TAG, "try get channel info from apk :" + jsonInfo);
        // With no parsable JSON all four fields keep their defaults, and those defaults are what
        // gets persisted.
        if (jsonInfo != null) {
            curChannel = jsonInfo.optString("channel_id", DEFAULT_CHANNEL);
            orgChannel = curChannel;
            curCp = jsonInfo.optString("cp_id", DEFAULT_CP);
            orgCp = curCp;
        }
        PropertiesManager pm = PropertiesManager.getInstance();
        // Values are queued with updateValueToDefaultConfig and written together by the single
        // flushValueToDefaultConfig call.
        pm.updateValueToDefaultConfig("cpid", orgCp);
        pm.updateValueToDefaultConfig("channel", orgChannel);
        pm.updateValueToDefaultConfig("install_time", String.valueOf(installTime));
        pm.flushValueToDefaultConfig();
    }

    private void initChannelInfoFromConfig() {
    	Log.e(TAG, "initChannelInfoFromConfig");
        PropertiesManager pm = PropertiesManager.getInstance();
        orgCp = pm.getValueFromDefaultConfig("cpid");
        orgChannel = pm.getValueFromDefaultConfig("channel");

        Log.e(TAG, "orgCp:" + orgCp);
        Log.e(TAG, "orgChannel:" + orgChannel);

        String installTimeValue = pm.getValueFromDefaultConfig("install_time");
        try {
            // A missing or non-numeric stored value throws and is caught, leaving installTime at
            // its previous value, which is 0 on a fresh instance.
            installTime = Long.valueOf(installTimeValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObj = parseChannelInfoFromApk();
        Log.e(TAG, "try get channel form apk :" + jsonObj);
        // Only the current fields follow the APK here; the original ones stay as stored.
        if (jsonObj != null) {
            curChannel = jsonObj.optString("channel_id", DEFAULT_CHANNEL);
            curCp = jsonObj.optString("cp_id", DEFAULT_CP);
            Log.e(TAG, "update cur info curChannel " + curChannel + " curCp " + curCp);
        }

        boolean flush = false;
        // A blank stored value is repaired from the current APK value (or its default) and written
        // back. The flush runs once, and only when something changed.
        if (StringUtils.isBlank(orgChannel)) {
            orgChannel = curChannel;
            pm.updateValueToDefaultConfig("channel", orgChannel);
            Log.e(TAG, "modify channel");
            flush = true;
        }
        if (StringUtils.isBlank(orgCp)) {
            orgCp = curCp;
            pm.updateValueToDefaultConfig("cpid", orgCp);
            Log.e(TAG, "modify cp");
            flush = true;
        }
        if (flush) {
            Log.e(TAG, "flush modify");
            pm.flushValueToDefaultConfig();
        }
    }

    /**
     * 功能：解析渠道加密后的内容
     * @return 渠道信息
     */
    private JSONObject parseChannelInfoFromApk() {
        // Yields null when no entry matches, when decryption fails, or when the plaintext isn't
        // valid JSON.
        String encrypted = getChannelFromApk(CoreManager.getContext(), CHANNEL_PREFIX);
        String res = ChannelDecryptHelper.decrypt(encrypted);
        if (res != null) {
            try {
                return new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 功能：渠道解码
     */
    static private class ChannelDecryptHelper {
        private static final String KEY = "YOUR_DES_KEY";

        private static final String IV = "YOUR_DES_IV";

        /**
         * Blank input returns null without touching the cipher. Otherwise the hex text is turned
         * into bytes, decrypted with DES in CBC mode with PKCS5 padding, and decoded with the
         * platform default charset. Any of the caught crypto exceptions is printed and yields
         * null.
         */
        public static String decrypt(String encrypted) {
            if (!StringUtils.isBlank(encrypted)) {
                String result = null;
                try {
                    DESKeySpec desKeySpec = new DESKeySpec(truncation(KEY));
                    SecretKeyFactory factory = SecretKeyFactory.getInstance("des");
                    SecretKey key = factory.generateSecret(desKeySpec);
                    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(truncation(IV)));
                    byte[] bytes = cipher.doFinal(ByteUtils.hexStringToBytes(encrypted));
                    if (bytes != null) {
                        result = new String(bytes);
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                }
                return result;
            }
            return null;
        }

        /**
         * Produces the fixed 8-byte array used for both key and IV. Longer input keeps its first 8
         * bytes, and shorter input is zero-padded: a 5-byte string gives those 5 bytes followed by
         * three zero bytes.
         */
        private static byte[] truncation(String str) {
            byte[] sourceBytes = str.getBytes();
            int maxSize = 8;
            int copySize = sourceBytes.length > maxSize ? maxSize : sourceBytes.length;
            byte[] targetBytes = new byte[maxSize];
            System.arraycopy(sourceBytes, 0, targetBytes, 0, copySize);
            return targetBytes;
        }
    }

    @Override
    public void setCurrentGameID(int gamdID) {
        this.currentGameID = gamdID;
    }

    @Override
    public int getCurrentGameID() {
        return this.currentGameID;
    }

    @Override
    public void setCurrentTTGameID(int gameID) {
        this.currentTTGameID = gameID;
    }

    @Override
    public int getCurrentTTGameID() {
        return this.currentTTGameID;
    }

    @Override
    public String getCurrentGameName() {
        // The label is loaded from the package manager only while the cached name is blank, then
        // reused.
        if (!StringUtils.isBlank(currentGameName)) {
            return this.currentGameName;
        }
        Context ctx = CoreManager.getContext();
        this.currentGameName = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
        return this.currentGameName;
    }

    @Override
    public void setCurrentGameCircleID(long gamdCircleID) {
        this.currentGameCircleID = gamdCircleID;
    }

    @Override
    public long getCurrentGameCircleID() {
        return this.currentGameCircleID;
    }

    @Override
    public String getChannel() {
        // A blank value, including a null read from the config, is returned as "".
        if (StringUtils.isBlank(orgChannel)) {
            return "";
        }
        return orgChannel;
    }

    @Override
    public String getCurrentChannel() {
        return curChannel;
    }

    @Override
    public void setDebugCpId(String cpId) {
        this.debugCp = cpId;
    }

    @Override
    public String getCpId() {
        // In debug mode the debug cp is returned even if blank; otherwise a blank stored cp
        // becomes "".
        return CoreManager.isDebug() ? debugCp : (StringUtils.isBlank(orgCp) ? "" : orgCp);
    }

    @Override
    public String getPatchCpId() {
        // Unlike getCurrentCpId, this reads and decrypts the APK again on every call instead of
        // using curCp, falling back to DEFAULT_CP.
        JSONObject jsonObject = parseChannelInfoFromApk();
        if (jsonObject != null) {
            return jsonObject.optString("cp_id", DEFAULT_CP);
        }
        return DEFAULT_CP;
    }

    @Override
    public String getCurrentCpId() {
        return curCp;
    }

}
