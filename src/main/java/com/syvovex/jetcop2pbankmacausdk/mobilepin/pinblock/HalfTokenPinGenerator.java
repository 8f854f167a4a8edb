/*
 * Turns a clear PIN into an 8-digit string. It hashes the PIN bytes with
 * BouncyCastleCryptoProvider, hex-encodes the hash and keeps the first 8 characters, then folds
 * hex letters to digits. The same PIN therefore always yields the same result. Every failure is
 * logged and rethrown as a PathException with segment "500", and the finally block writes audit
 * lines on both paths.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.pinblock;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.auth.BouncyCastleCryptoProvider;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.HexUtil;

import java.security.SecureRandom;
import java.text.ParseException;

public class HalfTokenPinGenerator {
	public String generateFirstHalfDefaultTokenPin(String clearPin) throws PathException {
		AppLog.audit("--------- START - generateFirstHalfDefaultTokenPin(): " +
				"HalfTokenPinGenerator.java ---------");
		AppLog.audit("clearPin[****]");

    String tokenPin = "";
		try
		{
			BouncyCastleCryptoProvider cipher = new BouncyCastleCryptoProvider();

			// getBytes() uses the platform default charset; a null clearPin throws
			// NullPointerException here, which the generic handler reports as "500".
			byte[] pinBlock_Bytes = cipher.hash(clearPin.getBytes());

			String pinBlock_digits = HexUtil.bytesToHex(pinBlock_Bytes);

            // Needs a hex string of at least 8 characters; a shorter one makes substring throw,
            // which also ends as "500".
            pinBlock_digits = pinBlock_digits.substring(0, 8);
			for (char cc : pinBlock_digits.toCharArray())
			{
                // Digits pass through and a–f (either case) map to 0–5, so the output is all
                // decimal digits, with 0–5 more frequent than 6–9; "3fa09b1e" becomes "35009114".
                switch (cc)
                {
                    case 'a':
                    case 'A':
                        tokenPin += "0";
                        break;
                    case 'b':
                    case 'B':
                        tokenPin += "1";
                        break;
                    case 'c':
                    case 'C':
                        tokenPin += "2";
                        break;
                    case 'd':
                    case 'D':
                        tokenPin += "3";
                        break;
                    case 'e':
                    case 'E':
                        tokenPin += "4";
                        break;
                    case 'f':
                    case 'F':
                        tokenPin += "5";
                        break;
                    default:
                        tokenPin += cc;
                        break;
                }

			}
		}
		catch (CryptoException e)
		{
            AppLog.debug("HalfTokenPinGenerator >> In generateFirstHalfDefaultTokenPin() of"
					+" HalfTokenPinGenerator... Fail to generate - SyvovexHsmCryptoException");
			throw new PathException().addSegments("500");
		}
		catch (ParseException e){
            AppLog.debug("HalfTokenPinGenerator >> In generateFirstHalfDefaultTokenPin() of"
					+" HalfTokenPinGenerator... Fail to generate - SyvovexHsmParseException");
			throw new PathException().addSegments("500");
		}
		catch (Exception e){
            AppLog.debug("HalfTokenPinGenerator >> In generateFirstHalfDefaultTokenPin() of"
					+" HalfTokenPinGenerator... Fail to generate - Exception");
			throw new PathException().addSegments("500");
		}
		finally
		{
			// Runs whether or not an exception was thrown, so every call emits seven wipe audit
			// lines, each with a fresh random number.
			int loop = 0;
			// Only logs the wipe steps; the clear PIN string itself is not overwritten
			for (loop=0; (loop<7); loop++)
			{
				AppLog.audit("WIPE DATA: "
						+ "(STEP[" + (loop) + "]"
						+ "  CLEAR PIN: "
						+ "REPLACED BY RANDOM NUMBER [" + new SecureRandom().nextInt() +"])");
			}
		}
        AppLog.audit("tokenPin[****]");
        AppLog.audit("--------- END - generateFirstHalfDefaultTokenPin(): HalfTokenPinGenerator.java ---------");
        // On success this is always exactly 8 characters.
        return tokenPin;
	}

}
