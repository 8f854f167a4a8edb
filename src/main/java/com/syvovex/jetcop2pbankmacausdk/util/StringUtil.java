package com.syvovex.jetcop2pbankmacausdk.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONStringer;

public class StringUtil
{
    /**
     * Reads the whole stream as text in the platform default charset. Closing the reader also
     * closes the stream, even when reading fails.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        char[] charBuffer = new char[1024];
        int len;
        try {
            while ((len = reader.read(charBuffer)) != -1) {
                buffer.append(charBuffer, 0, len);
            }
        } finally {
            reader.close();
        }
        return buffer.toString();
    }

    /**
     * Returns a {@link String} containing only digits (same as
     * {@code value.replaceAll("[^0-9]+","")}
     *
     * @param value the String to transform
     * @return a string with all but the digit characters removed
     */
    public static String digitsOnly(String value) {
        // A null value throws NullPointerException.
        return value.replaceAll("[^0-9]+", "");
    }



    public static boolean isHexColor(String color){
        if(TextUtils.isEmpty(color)){
            return false;
        }
        // Accepts '#' followed by exactly 3, 6 or 8 hex digits, in either case.
        String regex = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8}|[A-Fa-f0-9]{3})$";
        return color.matches(regex);
    }


    public static boolean isAlphabetic(String text){
        if(TextUtils.isEmpty(text)){
            return false;
        }
        // Empty text is already rejected above, so this effectively requires one or more ASCII
        // letters.
        String regex = "^[A-Za-z]*$";
        return text.matches(regex);
    }

    public static boolean isNumeric(String input){
        return TextUtils.isEmpty(input) ? false : NumberUtils.isNumber(input);
    }


    /**
     * translations must have at least as many items as originals, and extra ones are ignored. For
     * example ["a","b"], ["x","y"], "=", ";" gives "a=x;b=y", and empty lists give "".
     */
    public static String joinPairs(List<String> originals, List<String> translations, String puncInBetween, String puncInBetween2){
        StringBuilder sb = new StringBuilder();
        int size = originals.size();

        for(int i = 0; i < size; i++){
            sb.append(originals.get(i)).append(puncInBetween).append(translations.get(i));
            if(i < (size-1)){
                sb.append(puncInBetween2);
            }
        }
        return sb.toString();
    }

    /**
     * Keys must be Strings; any failure, such as a non-String key, is logged and null is returned.
     * Key order follows Hashtable iteration, which is not fixed.
     */
    public static String toJson(Hashtable<?, ?> ht){
        String result = null;
        JSONStringer jsonStringer = new JSONStringer();
        try{
        JSONStringer jObj = jsonStringer.object();
            for (Object key : ht.keySet()) {
                String keyStr = (String)key;
                jObj.key(keyStr);
                jObj.value(ht.get(key));
            }
        result = jObj.endObject().toString();
        } catch (Exception e) {
            AppLog.error(e);
        }

        return result;
    }


    /**
     * Replace the ending characters of the input string by a displacement character.
     * @param s The input string.
     * @param lengthToReplace The number of characters at the end to be replaced by the displacement character.
     * @param dispChar The desired displacement character.
     * @return The string with its last 'lengthToReplace' characters replaced by the displacement character; the input string unchanged if it is null or shorter than 'lengthToReplace'.
     */
    public static String replaceTail (String s, int lengthToReplace, char dispChar) {

        // A null s is returned unchanged. For example replaceTail("12345678", 4, '*') gives
        // "1234****".
        if (s != null) {
            int strLen = s.length();
            if (strLen >= lengthToReplace) {
                StringBuilder returnS = new StringBuilder(s.substring(0, strLen - lengthToReplace));
                for (int i=0; i<lengthToReplace; i++)
                    returnS.append(dispChar);
                return returnS.toString();
            }
        }

        return s;
    }


    public static String base64Encode(String s1){
        if(TextUtils.isEmpty(s1)) return "";

        // Bytes and the result use the platform default charset. Empty or null input gives "".
        return new String(Base64.encode(s1.getBytes()));
    }

    public static String base64Decode(String s1){
        if(TextUtils.isEmpty(s1)) return "";

        // Decoded bytes become text in the platform default charset.
        return new String(Base64.decode(s1));
    }

}
