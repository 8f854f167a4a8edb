/*
 * Declares the two ways to produce a one-time password: from the authentication input alone, or
 * from that input plus seed data.
 */
package util.idp.sdk.generator;

import com.welrotec.idp.mobile.core.IdpException;

import util.checked.WrappedException;
import util.exception.ChecksumException;
import util.exception.PayloadException;
import util.auth.modes.SecureAuthInput;

public interface OtpGenerator {
    String generateOtp(SecureAuthInput secureAuthInput) throws PayloadException, WrappedException, ChecksumException, IdpException;

    /**
     * The nonce, transaction data, tags and payloads together form the seed that the password is
     * derived from.
     */
    String generateOtpWithSeed(SecureAuthInput secureAuthInput, String nonce, String transactionData, int[] tags, byte[][] payload) throws PayloadException, WrappedException, ChecksumException, IdpException;
}
