/*
 * Converts between a BigDecimal and a zero-padded digit string whose implied decimal point sits
 * scale places from the right.
 */
package com.syvovex.jetcop2pbankmacausdk.common;

import java.math.BigDecimal;

public class PaddedAmount {
	
    private String digits;
    private BigDecimal amount;
    private int scale;
    private int length;

    public PaddedAmount(BigDecimal amount){
        this(amount, 2, 12);    // default scale: 2, length: 12
    }
    public PaddedAmount(BigDecimal amount, int scale, int length) {
        this.amount = amount;
        this.length = length;
        this.scale = scale;

        // toPlainString avoids exponent notation, so the search for '.' finds a real fraction
        // part.
        String amountString = amount.toPlainString();
        String number = amount.toBigInteger().toString();
        String padding = "";
        if (amountString.indexOf('.') != -1){
            padding = amountString.substring(amountString.indexOf('.') + 1);
        }
        // Extra fraction digits are cut, not rounded. For example, 12.345 with scale 2 and length
        // 12 gives "12" plus "34", padded to "000000001234". Digits already longer than length
        // stay as they are.
        if (padding.length() > scale){
            padding = padding.substring(0, scale);
        }else{
            for (int i = padding.length(); i < scale; i++){
                padding += "0";
            }
        }
        digits = number + padding;
        for (int i = digits.length(); i < this.length; i++){
            digits = "0" + digits;
        }
    }

    public PaddedAmount(String digits){
        this(digits, 2);
    }
    public PaddedAmount(String digits, int scale) {
        this.digits = digits;
        this.scale = scale;
        // Reinserts the point scale places from the right, so "000000001234" with scale 2 parses
        // to 12.34. This path leaves length at 0.
        amount = new BigDecimal(digits.substring(0, digits.length() - scale) + "." + digits.substring(digits.length() - scale));
    }

    public String getDigits() {
        return digits;
    }

    public BigDecimal getAmount() {
        return amount;
    }
    
    public int getScale(){
        return scale;
    }

}
