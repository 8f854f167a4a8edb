/*
 * Masks characters of a number string with '*'.
 */
package com.syvovex.jetcop2pbankmacausdk.common;

public class NumberMasker {

    /**
     * The mask character.
     */
    private final char maskChar;

    /**
     * Constructs a new <code>NumberMasker</code>.
     */
    public NumberMasker() {
        // default
        maskChar = '*';
    }

    public String maskNumber(String account) {
        StringBuilder maskedNumber = new StringBuilder(account);
        // Masks the three characters before the last three, so "1234567890" becomes "1234***890".
        // Input shorter than six characters throws StringIndexOutOfBoundsException.
        maskedNumber.replace(maskedNumber.length() - 6, maskedNumber.length() - 3,
        new String(new char[]{maskChar, maskChar, maskChar}));
        
        // Thirteen or more characters also mask the first four: "1234567890123" becomes
        // "****567***123".
        if( account.length() >= 13){
            maskedNumber.replace(0, 4, new String(new char[]{maskChar, maskChar, maskChar, maskChar}));
        }
        
        return maskedNumber.toString();
    }
}
