/*
 * Holds one process-wide Android Context, namely the application context of whatever Context
 * setContext receives, and hands it out through getContext. setContext must succeed before
 * getContext is called, or getContext throws IllegalStateException. Exception messages are built
 * at run time by decodeString from a static character table that the static initializer fills
 * before any method can run.
 */
package com.welrotec.idp.mobile.core;

import android.content.Context;

public class ApplicationContextHolder {

    /**
     * Null until setContext succeeds; stored as Object and cast back to Context on each read.
     */
    private static Object applicationContext;

    /**
     * Returns whatever the last successful setContext stored and never creates a value itself.
     */
    public static Context getContext() {
        if (applicationContext != null) {
            prevSlot = (nextSlot + 107) % 128;
            return (Context) applicationContext;
        }
        throw new IllegalStateException(decodeString(null, true, new int[]{}).intern());
    }

    public static void setContext(Context context) {
        if (context != null) {
            // Only the application context is kept, so the Context passed in is not held by this
            // static field.
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                ApplicationContextHolder.applicationContext = appContext;
                return;
            }
            // A Context whose getApplicationContext returns null is rejected just like a null
            // argument.
            throw new IllegalArgumentException(decodeString(new byte[]{}, true, new int[]{}).intern());
        }
        throw new IllegalArgumentException(decodeString(new byte[]{}, true, new int[]{}).intern());
    }

    static void initEncodedChars() {
        encodedChars = new char[]{};
    }

    private static char[] encodedChars;
    private static int nextSlot = 0;
    private static int prevSlot = 1;
    static {
        initEncodedChars();
    }

    /**
     * Decodes a slice of the encoded character table: optional bit-driven
     * unmixing, rotation, optional reversal and a constant shift.
     * params holds offset, length, shift and rotation.
     */
    private static String decodeString(byte[] bits, boolean reverse, int[] params) {
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] source = encodedChars;
        char[] chars = new char[length];
        // The slice offset to offset+length-1 must lie inside the table, or arraycopy throws.
        System.arraycopy(source, offset, chars, 0, length);
        // Each output char is twice the input char, plus one when its bit is 1, minus the previous
        // output char, and bits must hold at least length entries; e.g. inputs 5 and 7 with bits 1
        // and 0 give 11, then 14-11=3.
        if (bits != null) {
            nextSlot = (prevSlot + 37) % 128;
            char[] decoded = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                prevSlot = (nextSlot + 53) % 128;
                if (bits[i] == 1) {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
                nextSlot = (prevSlot + 69) % 128;
            }
            chars = decoded;
        }
        // Rotates left by rotation places, which must not exceed length; e.g. abcde with rotation
        // 2 becomes cdeab.
        if (rotation > 0) {
            prevSlot = (nextSlot + 49) % 128;
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = chars[length - i - 1];
            }
            prevSlot = (nextSlot + 57) % 128;
        } else {
            result = chars;
        }
        // Char subtraction wraps, so a shift larger than a char's value yields a high code point.
        if (shift > 0) {
            prevSlot = (nextSlot + 21) % 128;
            for (int i = 0; i < length; i++) {
                nextSlot = (prevSlot + 33) % 128;
                result[i] -= shift;
            }
        }
        return new String(result);
    }
}
