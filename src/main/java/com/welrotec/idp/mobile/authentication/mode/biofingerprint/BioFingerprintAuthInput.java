package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import com.welrotec.idp.mobile.authentication.AuthInput;

/**
 * The input of a fingerprint authentication: it unlocks what the fingerprint mode keeps for a token.
 */
public interface BioFingerprintAuthInput extends AuthInput {
}
