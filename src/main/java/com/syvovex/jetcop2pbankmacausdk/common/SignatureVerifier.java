package com.syvovex.jetcop2pbankmacausdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier {

    public SignatureVerifier() {
    }

    /**
     * Returns false on any caught lookup, certificate or digest failure. A null syvovexAppProperties
     * is not caught and throws instead.
     */
    public boolean isSignatureValid(Context context) {
        boolean valid = false;

        try {
            String hashedSignature = computeSignatureHash(context);
            // contentEquals is exact and case-sensitive, so the configured client secret must use
            // the same hex letter case as HexUtil.bytesToHex.
            valid = SessionCache.getInstance().syvovexAppProperties.getClientSecret().contentEquals(hashedSignature);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(e);
        } catch (CertificateException e) {
            AppLog.error(e);
        } catch (NoSuchAlgorithmException e) {
            AppLog.error(e);
        }

        return valid;
    }

    /**
     * Only the first signing certificate is hashed, with SHA-256 over its encoded form.
     */
    private String computeSignatureHash(Context context) throws PackageManager.NameNotFoundException, CertificateException,
            NoSuchAlgorithmException {
        // the signature result as plain bytes
        byte[] signature = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();

        // convert signature bytes to X509Certificate
        ByteArrayInputStream certStream = new ByteArrayInputStream(signature);
        CertificateFactory factory = CertificateFactory.getInstance("X509");
        X509Certificate cert = (X509Certificate) factory.generateCertificate(certStream);

        // apply SHA-256 to the certificate bytes
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] hash = md.digest(cert.getEncoded());

        // return the final result in hexadecimal string format
        return HexUtil.bytesToHex(hash);
    }

}
