/*
 * Validates a replacement PIN against an ordered list of PinRule objects supplied at construction.
 * validatePin turns both PINs into byte arrays and checks each with HexUtils. It then walks the
 * rules in list order and throws a PinRuleException carrying the first rule the new PIN breaks;
 * rules of any other type are skipped. Both arrays are cleared on every exit. Error messages come
 * from decodeString, whose keys the static initializer sets once.
 */
package util.pin;

import com.welrotec.idp.mobile.authentication.mode.pin.PinRule;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleIdentical;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleLength;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRulePalindrome;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleSeries;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleUniform;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Arrays;
import java.util.List;

import util.checks.ByteStrings;
import util.sdk.core.cipher.CharCipher2;
import util.crypto2.HexUtils;

public class PinValidator {
    /**
     * Holds the caller's list itself, so later changes to that list alter what validatePin
     * enforces.
     */
    private List<PinRule> rules;

    /**
     * Checks the new PIN against the configured rules. The identical rule compares it with the old PIN.
     */
    public void validatePin(SecureString oldPin, SecureString newPin) throws PinRuleException {
        byte[] newBytes = null;
        ByteStrings.requireAllNonNull(new Object[] {oldPin});
        ByteStrings.requireAllNonNull(new Object[] {newPin});
        // Both arrays are declared before the try so the finally block can reach them; one is
        // still null if an earlier step throws.
        byte[] oldBytes = null;

        try {
            oldBytes = oldPin.toByteArray();
            if (!HexUtils.isAlphanumeric(oldBytes)) {
                throw new IllegalArgumentException(decodeString(new char[] {}).intern());
            }
            newBytes = newPin.toByteArray();
            if (!HexUtils.isAlphanumeric(newBytes)) {
                throw new IllegalArgumentException(decodeString(new char[] {}).intern());
            }

            for (PinRule rule : rules) {
                if (rule instanceof PinRuleIdentical) {
                    if (Arrays.equals(oldBytes, newBytes)) {
                        throw new PinRuleException(rule);
                    }
                } else if (rule instanceof PinRuleUniform) {
                    // With zero or one byte the loop never runs, so such a PIN counts as uniform
                    // and is rejected; "1112" passes by differing at the last pair.
                    boolean isUniform = true;
                    for (int i = 0; i < newBytes.length - 1; i++) {
                        if (newBytes[i] != newBytes[i + 1]) {
                            isUniform = false;
                            break;
                        }
                    }
                    if (isUniform) {
                        throw new PinRuleException(rule);
                    }
                } else if (rule instanceof PinRulePalindrome) {
                    boolean isPalindrome = true;
                    // Only the first half is compared with its mirror, and the middle byte of an
                    // odd length is never checked, so "12321" is rejected; empty or one-byte PINs
                    // also count as palindromes.
                    for (int i = 0; i < newBytes.length / 2; i++) {
                        if (newBytes[i] != newBytes[newBytes.length - 1 - i]) {
                            isPalindrome = false;
                            break;
                        }
                    }
                    if (isPalindrome) {
                        throw new PinRuleException(rule);
                    }
                } else if (rule instanceof PinRuleLength) {
                    PinRuleLength lengthRule = (PinRuleLength) rule;
                    // Both bounds are inclusive: with minimum 4 and maximum 8, lengths 4 and 8
                    // pass, 3 and 9 throw.
                    if (newBytes.length < lengthRule.getMinimumLength() || newBytes.length > lengthRule
                                                                                                  .getMaximumLength()) {
                        throw new PinRuleException(rule);
                    }
                } else if (rule instanceof PinRuleSeries) {
                    // Skipping these keeps a single byte from matching both series loops
                    // vacuously.
                    if (newBytes.length <= 1) {
                        continue;
                    }

                    // The whole PIN counts as a series when every byte is one above (or below) the previous one.
                    boolean rising = true;
                    for (int i = 0; i < newBytes.length - 1; i++) {
                        // The byte is promoted to int before adding 1, so 127 plus 1 gives 128 and
                        // never matches the next byte; "3456" is rising.
                        if (newBytes[i] + 1 != newBytes[i + 1]) {
                            rising = false;
                            break;
                        }
                    }
                    boolean falling = true;
                    for (int i = 0; i < newBytes.length - 1; i++) {
                        // Mirror of the rising check: "9876" passes every step and is rejected.
                        if (newBytes[i] != newBytes[i + 1] + 1) {
                            falling = false;
                            break;
                        }
                    }
                    if (rising || falling) {
                        throw new PinRuleException(rule);
                    }
                }
            }
        } finally {
            // Runs on every exit, including a thrown PinRuleException, so PIN bytes do not stay in
            // these arrays.
            ByteStrings.clearBytes(oldBytes);
            ByteStrings.clearBytes(newBytes);
        }
    }

    /**
     * Constructs a PinValidator given a list of PIN rules.
     * 
     * @param rules the list of PIN rules to enforce
     */
    public PinValidator(List<PinRule> rules) {
        ByteStrings.requireAllNonNull(new Object[] {rules});

        this.rules = rules;
    }

    static private char keyA;
    static private char keyB;
    static private char keyC;
    static private char keyE;

    static void initKeys() {
        keyB = 21936;
        keyC = 34330;
        keyE = 19681;
        keyA = 8983;
    }

    static {
        // Sets the keys when the class loads, before any call of decodeString can read them.
        initKeys();
    }

    // Decrypts the chars in pairs; the first decrypted char holds the length of the string that follows.
    private static String decodeString(char[] ins) {
        char[] outs = new char[ins.length];
        char[] temp = new char[2];
        // Reads two chars per step, so ins is expected to have an even length.
        for (int index = 0; index < ins.length; index += 2) {
            temp[0] = ins[index];
            temp[1] = ins[index + 1];
            CharCipher2.decryptPair(temp, keyA, keyB, keyC, keyE);
            outs[index] = temp[0];
            outs[index + 1] = temp[1];
        }
        char length = outs[0];
        // The first decrypted char sets how many chars follow: if it is 3, the result is outs[1]
        // to outs[3].
        return new String(outs, 1, length);
    }
}
