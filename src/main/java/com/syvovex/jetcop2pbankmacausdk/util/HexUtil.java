package com.syvovex.jetcop2pbankmacausdk.util;

import java.math.BigInteger;

/** Conversions between hex strings, numbers and bytes. */
public class HexUtil {
    protected final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Case-insensitive, for example "1f" gives 31. More than 8 digits overflow int silently.
     */
    public static int hexToInt(String hexStr){
        String digits = "0123456789ABCDEF";
        hexStr = hexStr.toUpperCase();
        int val = 0;
        for (int i = 0; i < hexStr.length(); i++) {
            char c = hexStr.charAt(i);
            int d = digits.indexOf(c);
            val = 16 * val + d;
        }
        return val;
    }

    public static String intToHex(int decimal){
        String digits = "0123456789ABCDEF";
        // Output is uppercase with no padding, for example 255 gives "FF".
        if (decimal == 0) return "0";
        String hex = "";
        while (decimal != 0) {
            int digit = decimal & 0x0F;
            hex = digits.charAt(digit) + hex;
            decimal = decimal >>> 4;
        }
        return hex;
    }

    public static String byteToHex(byte bt){
        // Lowercase, unlike bytesToHex. Masking stops sign extension, so (byte) -1 gives "ff".
        return String.format("%02x",bt & 0xFF);
    }

    public static String bytesToHex(byte[] bytes){
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking keeps negative bytes in 0..255 so the shift indexes HEX_DIGITS correctly.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String bytesToLatin1(byte[] bytes){
        // Each byte maps to exactly one ISO-8859-1 character.
        return hexToString(bytesToHex(bytes));
    }

    public static byte[] hexToBytes(String s) {
        int len = s.length();
        // s must have even length; an odd length reads past the end and throws
        // StringIndexOutOfBoundsException.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static String hexToBinary(String hex) {
        // The value must fit in an int, up to 7FFFFFFF. Leading zeros are dropped, for example
        // "0f" gives "1111".
        return Integer.toBinaryString(Integer.parseInt(hex, 16));
    }

    /**
     * Decodes a hex string (two digits per byte) into an ISO-8859-1 string.
     * @param str
     * @return the decoded string, or an empty string on error
     */
    public static String hexToString(String str){
        int length = str.length()/2;
        byte[] retval = new byte[length];
        String temp;

        try{
            for(int i=0; i<length; i++){
                temp = str.substring(0,2);
                str = str.substring(2);
                int val = Integer.parseInt(temp,16);
                if(val > 128) val -=256; // to signed byte range
                retval[i] = (byte)val;
            }
            return new String(retval,"ISO8859-1");
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public static String padLeft(String str, int length) {

        String result = str;

        // A str already at least length long is returned unchanged.
        while(result.length() < length)
            result = '0' + result;

        return result;
    }

    /**
     * Hex form of the bytes of the given string, left-padded with zeros to at least 40 digits
     *
     * @param data the String data
     * @return    the HEX string of the data
     */
    public static String sha1Hex(String data){

        // Signum 1 reads the bytes as unsigned. Input over 20 bytes gives more than 40 digits; for
        // example "A" gives 38 zeros then "41".
        return String.format("%040x", new BigInteger(1, data.getBytes()));
    }
}

/* eof */
