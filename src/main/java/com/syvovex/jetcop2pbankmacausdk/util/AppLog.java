/*
 * Static logging helpers that write to the Android log under one fixed tag; each call does nothing
 * unless the public debugEnabled flag has been set to true, and audit output also needs
 * auditEnabled.
 */
package com.syvovex.jetcop2pbankmacausdk.util;

import android.util.Log;

public class AppLog
{
    public static boolean debugEnabled = false;
    private static boolean auditEnabled = false;
    private static final String TAG = "JPBankMacau";

    public static final void audit (String text) {
        if (debugEnabled && auditEnabled) {
            Log.d(TAG, "[AUDIT] "+text);
        }
    }
    public static final void logFormatted (String pattern, String text) {
        if (debugEnabled) {
            // The pattern gets text as its only format argument, so it should hold at most one
            // specifier such as %s.
            Log.d(TAG, String.format(pattern, text));
        }
    }
    public static final void debug(String s) {
        if (debugEnabled) {
            Log.d(TAG, s);
        }
    }

    public static final void errorWithMessage(String s, Exception  e){
        if (debugEnabled) {
            Log.e(TAG, "---------------" + s + "--------------\n", e);
        }
    }

    public static final void error(Exception e)
    {
        if (debugEnabled) {
            Log.e(TAG, "-----------------------------\n", e);
        }
    }


}
