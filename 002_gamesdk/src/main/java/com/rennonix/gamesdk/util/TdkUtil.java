package com.rennonix.gamesdk.util;

import java.nio.charset.Charset;

/**
 * Device id bytes, in plain Java (no native library).
 */
public class TdkUtil {

    /** The UTF-8 bytes of PhoneUtils.getDeviceId2(). */
    public static byte[] getA() {
        return PhoneUtils.getDeviceId2().getBytes(Charset.forName("UTF-8"));
    }
}
