/*
 * XORs equal-length byte arrays and rewrites the lowest bit of each byte so that the byte holds an
 * odd number of 1 bits; mixHex applies this to hex text through HexUtil.
 */
package com.syvovex.jetcop2pbankmacausdk.util;

import java.text.ParseException;

/**
 * Various byte data processing based on the algorithm of XOR calculation
 */
public class ByteMixer {

    public ByteMixer() {
    }

    /**
     * XOR procedure of 2 byte arrays
     *
     */
    public static byte[] xorBytes(byte[] in1, byte[] in2) {

        if (in1.length != in2.length) {
            throw new IllegalArgumentException("Input bytes length is inconsistent.");
        }

        int length = in1.length;
        byte[] out = new byte[length];
        for (int i = 0; i < in1.length; i++){
            out[i] = (byte)(in1[i] ^ in2[i]);
        }

        return out;
    }


    /**
     * Mix bits
     */
    public static byte[] mixBits(byte[] in)  {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            // Forcing bit 0 on and folding seven times leaves 0 or 1, the bit that gives odd
            // parity: 0x06 yields 1 and becomes 0x07, while 0x02 yields 0 and stays 0x02.
            int seed = (in[i] & 0xff) | 0x01;
            int result = seed;
            for (int j = 7; j > 0; j--) {
                result = (result >> 1) ^ (result & 0x0001);
            }

            out[i] = (byte) ((in[i] & 0xfe) | result);

        }
        return out;
    }

    public static String mixHex(String hexStr) throws ParseException {

        // The returned hex is uppercase whatever the case of the input.
        return HexUtil.bytesToHex(mixBits(HexUtil.hexToBytes(hexStr)));

    }

}
