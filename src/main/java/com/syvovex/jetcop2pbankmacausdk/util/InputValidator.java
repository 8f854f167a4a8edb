/*
 * Rejects weak PINs by throwing a PathException whose code segment names the first rule the PIN
 * breaks.
 */
package com.syvovex.jetcop2pbankmacausdk.util;

import com.syvovex.jetcop2pbankmacausdk.PathException;

public class InputValidator {

    public static void validate(String pin) throws PathException {
        // The checks run in a fixed order, so 1111, which is also a palindrome, gets 509; 1234
        // gets 510 and 1221 gets 511.
        if (isRepeatedDigits(pin)) {
            throw new PathException().addSegments("509");
        }
        if (isSequential(pin)) {
            throw new PathException().addSegments("510");
        }
        if (isPalindrome(pin)) {
            throw new PathException().addSegments("511");
        }
    }

    private static boolean isBlank(String strData) {
        return strData == null || strData.trim().equals("");
    }

    private static boolean isDigits(String strData) {
        return strData != null && strData.matches("^\\d*$");
    }

    private static boolean isAlphanumeric(String strData) {
        return strData != null && strData.matches("^[ _a-zA-Z0-9]*$");
    }

    private static boolean isEmail(String strData) {
        return strData != null && strData.matches("^([a-zA-Z0-9_\\.\\-/])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})$");
    }

    private static boolean isRepeatedDigits(String pin) {
        // Builds a backreference pattern that needs the first digit repeated length-1 more times;
        // for example, "5555" gives ^([0-9])\1{3}$.
        return pin.matches("^([0-9])\\1{" + (pin.length() - 1) + "}$");
    }

    private static boolean isSequential(String pin) {
        // True for any contiguous ascending or descending run of digits, such as 345 or 8765.
        return "0123456789".contains(pin) || "9876543210".contains(pin);
    }

    private static boolean isPalindrome(String pin) {
        return pin.equals(new StringBuilder(pin).reverse().toString());
    }
}
