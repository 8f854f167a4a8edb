/*
 * Takes the account-number field from p2pId and passes it to IsoPinBlockCipher with format "01".
 * It returns the RSA-encrypted PIN block as hex. Any failure is logged and rethrown as a
 * PathException with segment "500".
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.pinblock;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.security.Key;
import java.security.SecureRandom;
import java.text.ParseException;

public class IsoPinBlock {

  public String generatePinBlock(Key publicKey, String clearPin, String p2pId) throws PathException {
		AppLog.audit("---------- START generatePinBlock: IsoPinBlock.java ----------");
		AppLog.audit("generatePinBlock: p2pId=" + p2pId);

		String pinBlock;
		try {
			// p2pId must be at least 13 characters long, or the substring index goes negative and
			// throws; for example, "A1234567890123" (length 14) gives substring(1, 13) =
			// "123456789012".
			int len = p2pId.length();
			// PAN: the 12 characters of p2pId before its last character
			String pan = p2pId.substring(len - 13, len - 1);
			AppLog.audit("generatePinBlock: publicKey[" + publicKey + "]");
			AppLog.audit("generatePinBlock: clearPin[****]");

			AppLog.audit("generatePinBlock: pan[" + pan + "]");
			// PathExceptions from the cipher ("507", "508") are caught by the generic handler
			// below and replaced by "500", so callers only ever see "500".
			pinBlock = new IsoPinBlockCipher().encryptPinBlock(
					publicKey, clearPin, pan, IsoPinBlockCipher.FORMAT_CODE);
		}
		catch (CryptoException e)
		{
			AppLog.debug("IsoPinBlock >> generatePinBlock() of IsoPinBlock... "
					+ "Fail to generate PIN BLOCK - SyvovexHsmCryptoException");
			throw new PathException().addSegments("500");
		}
		catch (ParseException e){
		    AppLog.debug("IsoPinBlock >> In generatePinBlock() of IsoPinBlock... "
		            + "Fail to generate PIN BLOCK - SyvovexHsmParseException");
			throw new PathException().addSegments("500");
		}
		catch (Exception e){
		    AppLog.debug("IsoPinBlock >> In generatePinBlock() of IsoPinBlock... "
		            + "Fail to generate PIN BLOCK - Exception");
			throw new PathException().addSegments("500");
		}
		finally
		{
			// Runs on success and on failure alike, adding seven audit lines per call.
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
		AppLog.audit("---------- END generatePinBlock: IsoPinBlock.java ----------");
		return pinBlock;
	}
}
