/*
 * Builds PathException values for SDK failures. Each method creates a new PathException and
 * appends the caller's path first, followed by one or more code strings. Every method except
 * getScannerException logs its own name through AppLog.debug before doing so. Most methods use one
 * fixed code. The root check picks between two codes from its inputs, and the server state and rc
 * methods add a caller-supplied segment after the code. getScannerException builds an inner
 * PathException and routes it through getProvisionException, which keeps only that inner
 * exception's last segment.
 */
package com.syvovex.jetcop2pbankmacausdk.common;

import android.text.TextUtils;

import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.io.IOException;

public class ExceptionFactory {
    /**
     * Appends the caller's error string unchanged after path; no fixed code is added.
     */
    public static PathException getQrScannerException(String path, String error) {
        AppLog.debug("------------ getQrScannerException------------");
        return new PathException().addSegments(path, error);
    }

    /**
     * All three branches, and a null e, set "G02". The code goes into a throwaway PathException so
     * that getProvisionException can pull it back out as the last segment after path.
     */
    public static PathException getScannerException(String path, Exception e) {

        String error = null;
        if (e == null) {
            error = "G02";
        } else if (e instanceof IOException) {
            error = "G02";
        } else if (e instanceof Exception) {
            error = "G02";
        }
        return ExceptionFactory.getProvisionException(path, new PathException().addSegments(error));


    }

    /**
     * Only pe's last segment is copied, so any earlier segments of pe are lost; pe must not be
     * null.
     */
    public static PathException getProvisionException(String path, PathException pe) {
        AppLog.debug("------------ getProvisionException------------");
        return new PathException().addSegments(path, pe.getLastSegment());
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so "209B" is chosen only when both
     * strings have content. Example: jailbrokenPath "x" with a null jailbrokenBinary gives path
     * then "209A".
     */
    public static PathException getDeviceRootedException(String jailbrokenPath, String jailbrokenBinary, String path) {
        AppLog.debug("------------ getDeviceRootedException------------");
        String error = "209A";
        if (!TextUtils.isEmpty(jailbrokenPath) && !TextUtils.isEmpty(jailbrokenBinary)) {
            error = "209B";
        }
        return new PathException().addSegments(path, error);
    }


    public static PathException getAssessControlFailException(String path) {
        AppLog.debug("------------ getAssessControlFailException------------");

        return new PathException().addSegments(path, "211");
    }

    public static PathException getWebPinException(String path) {
        AppLog.debug("------------ getWebPinException------------");

        return new PathException().addSegments(path, "101");
    }

    public static PathException getNoNetworkException(String path) {
        AppLog.debug("------------ getNoNetworkException------------");

        return new PathException().addSegments(path, "202");
    }

    public static PathException getWhiteListException(String path) {
        AppLog.debug("------------ getWhiteListException------------");

        return new PathException().addSegments(path, "208");
    }

    public static PathException getServerNoResponeException(String path) {
        AppLog.debug("------------ getServerNoResponeException------------");

        return new PathException().addSegments(path, "301");
    }

    /**
     * The state is appended as a third segment with an "E" prefix; for example, state 5 yields
     * path, "302", "E5".
     */
    public static PathException getServerResponeErrorStateException(String path, int state) {
        AppLog.debug("------------ getServerResponeErrorStateException------------");

        return new PathException().addSegments(path, "302", "E" + state);
    }

    public static PathException getServerResponeHashInvalidException(String path) {
        AppLog.debug("------------ getServerResponeHashInvalidException------------");

        return new PathException().addSegments(path, "304");
    }

    public static PathException getServerResponePayloadAndChallengeInvalidException(String path) {
        AppLog.debug("------------ getServerResponePayloadAndChallengeInvalidException------------");

        return new PathException().addSegments(path, "303");
    }
    /**
     * The errorCode is appended as given after "305", so a null or empty code still becomes its
     * own segment.
     */
    public static PathException getServerResponeRcInvalidException(String path,String errorCode) {
        AppLog.debug("------------ getServerResponeRcInvalidException------------");

        return new PathException().addSegments(path, "305", errorCode);
    }

    public static PathException getCryptoException(String path, CryptoException e) {
        AppLog.debug("------------ getCryptoException------------");

        return new PathException().addSegments(path, "102");
    }

    public static PathException getGeneralException(String path, Exception e) {
        AppLog.debug("------------ getGeneralException------------");

        return new PathException().addSegments(path, "100");
    }

}
