/*
 * Sends every message to Android's log at error level under one fixed tag.
 */
package com.solmelio.gansu.common.util;

import android.util.Log;

public class LogUtils {
    public static void error(String msg) {
        Log.e("gansu", msg);
    }
}
