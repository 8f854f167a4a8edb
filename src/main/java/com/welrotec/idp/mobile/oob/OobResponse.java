package com.welrotec.idp.mobile.oob;

import com.welrotec.idp.mobile.core.IdpResult;

/**
 * Result of an OOB operation: code zero for success, else the OOB error code (5000-5024).
 */
public interface OobResponse extends IdpResult {
}
