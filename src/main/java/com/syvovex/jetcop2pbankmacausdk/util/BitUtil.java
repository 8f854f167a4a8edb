/*
 * Converts a byte to an eight-character 0/1 string and parses such strings back.
 */
package com.syvovex.jetcop2pbankmacausdk.util;

public class BitUtil {

    public static String toBinaryString(byte b){
        StringBuilder sb = new StringBuilder("00000000");
            for (int bit = 0; bit < 8; bit++) {
                if (((b >> bit) & 1) > 0) {
                    // Bit 0 maps to index 7, so byte 5 gives "00000101".
                    sb.setCharAt(7 - bit, '1');
                }
            }
            return sb.toString();
    }

    public static byte parseBinaryByte(String byteStr){
        return Byte.parseByte(byteStr,2);
    }

}
