/*
 * Parses strings into a float or an int, returning 0 and logging when the input is null, empty or
 * not a number.
 */
package com.rennonix.gamesdk.util;

import android.text.TextUtils;

import com.rennonix.gamesdk.outer.util.Log;

public class MathUtils {
	private static final String TAG = "MathUtils";

	public static float stringToFloat(String str) {
		float value = 0;
		try {
			if (!TextUtils.isEmpty(str))
				value = Float.valueOf(str).floatValue();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "stringToFloat字符串转为数字异常:" + str);
		}
		return value;
	}

	/**
	 * Parses as a float and then truncates toward zero, so "3.9" gives 3, "-2.5" gives -2 and
	 * "1e3" gives 1000. Values outside the int range are clamped to Integer.MAX_VALUE or MIN_VALUE
	 * by the cast.
	 */
	public static int stringToInt(String str) {
		int value = 0;
		try {
			if (!TextUtils.isEmpty(str))
				value = (int) Float.valueOf(str).floatValue();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "stringToInt字符串转为数字异常:" + str);
		}
		return value;
	}
}
