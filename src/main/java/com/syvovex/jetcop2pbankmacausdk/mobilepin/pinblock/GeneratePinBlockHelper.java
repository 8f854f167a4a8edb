/*
 * Encrypts the entered PIN, and optionally a new PIN, into PIN blocks under one randomly chosen
 * session public key, derives numeric token PINs from the same inputs, and writes all results back
 * to SessionCache. Control runs from the session's key picker through IsoPinBlock and
 * TokenPinGenerator, ending in session fields. The key picker and p2pId must already be set in
 * SessionCache.
 */
package com.syvovex.jetcop2pbankmacausdk.mobilepin.pinblock;

import android.text.TextUtils;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.auth.PublicKeyPicker;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.security.PublicKey;

public class GeneratePinBlockHelper {

    /**
     * Single-PIN form: the null new PIN leaves the new PIN block and the new token PIN as empty
     * strings.
     */
    public void generatePins(String pinInput) throws PathException
    {
        generatePins(pinInput, null);
    }

    public void generatePins(String pinInput, String newPinInput) throws PathException
    {
        PublicKeyPicker publicKeyObjectRandom = SessionCache.getInstance().publicKeyObjectRandom;

        // The key is selected once, and its alias and key are read from that selection, so both
        // PIN blocks use the key whose alias is stored.
        publicKeyObjectRandom.selectRandomKey();
        String alias = publicKeyObjectRandom.getAlias();
        PublicKey pub = publicKeyObjectRandom.getPublicKey();

        IsoPinBlock isoPinBlock = new IsoPinBlock();
        String tokenPin = "";
        String newTokenPin = "";
        TokenPinGenerator tokenPinGen = new TokenPinGenerator();

        String p2pId = SessionCache.getInstance().p2pId;

        AppLog.debug(".....GeneratePinBlockHelper: ......tryGeneratePinBlock....");
        String pinbk = isoPinBlock.generatePinBlock(pub, pinInput.toString(), p2pId);
        AppLog.debug(".....GeneratePinBlockHelper: ......tryGeneratePinBlock oldMobilePin...");
        // TextUtils.isEmpty treats null and "" alike, so change-PIN data is produced only for a
        // non-empty new PIN.
        String newPinbk = TextUtils.isEmpty(newPinInput) ? "" :
                isoPinBlock.generatePinBlock(pub, newPinInput.toString(), p2pId);

        AppLog.debug(".....GeneratePinBlockHelper: ......tryGeneratePinBlock newMobilePin...");
        tokenPin = tokenPinGen.generateTokenPin(pinInput.toString());
        AppLog.debug(".....GeneratePinBlockHelper: ......generateTokenPin oldTokenPin...");
        newTokenPin = TextUtils.isEmpty(newPinInput) ? "" : tokenPinGen.generateTokenPin(newPinInput.toString());
        AppLog.debug(".....GeneratePinBlockHelper: ......generateTokenPin newTokenPin...");

        // Session fields are written only after every generation step succeeded; a PathException
        // from any generator leaves the earlier session values unchanged.
        SessionCache.getInstance().aliasPinpad = alias;
        SessionCache.getInstance().mobilePinPinpad = pinbk;
        SessionCache.getInstance().newMobilePinPinpad = newPinbk;
        // The OTP field is cleared on every call.
        SessionCache.getInstance().otpPinpad = "";
        SessionCache.getInstance().tokenPinPinpad = tokenPin;
        SessionCache.getInstance().newTokenPinPinpad = newTokenPin;

    }

}
