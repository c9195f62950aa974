/*
 * Transforms data with a byte stream drawn from the password. The password bytes are copied into a
 * 256-byte state, and for each data byte two indices advance, two state bytes swap, and their sum
 * picks the byte XORed in. The stream depends only on the password, so applying it twice restores
 * the input.
 */
package com.rennonix.gamesdk.core.api.impl;

public class XorEncode {
    public static byte[] xorEncode(String password, byte[] data) {
        byte[] str = new byte[256];
        for (int i = 0; i < password.getBytes().length; i++)
            str[i] = password.getBytes()[i % password.getBytes().length];

        byte tmp;
        int a = 0, b = 0;
        byte[] result = new byte[data.length];
        for (int i = 0; i < result.length; i++) {

            a = (a + 1) & 0xff;
            b = (b + str[a]) & 0xff;
            tmp = str[a];

            str[a] = str[b];
            str[b] = tmp;
            int c = (str[a] + str[b]) & 0xff;
            tmp = str[c];

            result[i] = (byte) (tmp ^ data[i]);
        }
        return result;
    }
}
