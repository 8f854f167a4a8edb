/*
 * Left-pads a string with zeros to a minimum width: "7" at width 3 becomes "007", and longer
 * values stay unchanged.
 */
package com.syvovex.jetcop2pbankmacausdk.common;

public class PaddedNumber {
	
    private String value;
    private int width;

    public PaddedNumber(String value){
        this(value, 3); // default pad to left with length 3
    }
    public PaddedNumber(String value, int width) {
        this.width = width;
        this.value = value;
        for (int i = this.value.length(); i < this.width; i++) {
            this.value = "0" + this.value;
        }
    }

    public String getValue() {
        return value;
    }
}
