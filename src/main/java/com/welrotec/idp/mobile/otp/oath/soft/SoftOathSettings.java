package com.welrotec.idp.mobile.otp.oath.soft;

import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * Settings of a soft OATH device: length and hash of HOTP, TOTP and OCRA passwords, TOTP time steps, and the OCRA
 * suite (RFC 6287).
 */
public interface SoftOathSettings {

    /** The keyed hash of the one-time passwords; {@link #getAlgo()} is the selector the calculators take. */
    enum OathHashAlgorithm {
        SHA1(1), SHA256(2), SHA512(3);

        private final int algo;

        OathHashAlgorithm(int algo) {
            this.algo = algo;
        }

        public int getAlgo() {
            return algo;
        }
    }

    /** The unit of a time step; NONE when the OCRA suite has no time stamp. */
    enum OathTimestepType {
        NONE(0), SECONDS(1), MINUTES(60), HOURS(3600);

        private final int type;

        OathTimestepType(int seconds) {
            this.type = seconds;
        }

        /** @return the seconds of one unit (0 for NONE). */
        public int getType() {
            return type;
        }
    }

    /** The format of the OCRA challenge question; {@link #getFormat()} is its letter in the suite (QN, QA, QH). */
    enum OcraChallengeQuestionFormat {
        NUMERIC("N"), ALPHANUMERIC("A"), HEXADECIMAL("H");

        private final String format;

        OcraChallengeQuestionFormat(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }
    }

    /** The hash of the PIN that an OCRA suite with a P parameter includes. */
    enum OcraPasswordHashAlgorithm {
        NONE(0), SHA1(1), SHA256(2), SHA512(3);

        private final int algo;

        OcraPasswordHashAlgorithm(int algo) {
            this.algo = algo;
        }

        public int getAlgo() {
            return algo;
        }
    }

    void setHotpHashAlgorithm(OathHashAlgorithm algorithm);

    void setHotpLength(int length);

    void setTotpHashAlgorithm(OathHashAlgorithm algorithm);

    void setTotpLength(int length);

    void setTotpStartTime(long startTime);

    void setTotpTimestepSize(int size);

    void setTotpTimestepType(OathTimestepType type);

    void setOcraSuite(SecureString suite);

    void setOcraHashAlgorithm(OathHashAlgorithm algorithm);

    void setOcraOtpLength(int length);

    void setOcraCounterUsed(boolean counterUsed);

    void setOcraChallengeQuestionFormat(OcraChallengeQuestionFormat format);

    void setOcraMaximumChallengeQuestionLength(int length);

    void setOcraPasswordHashAlgorithm(OcraPasswordHashAlgorithm algorithm);

    void setOcraSessionLength(int length);

    void setOcraTimeSettings(OathTimestepType type, int size, long startTime);
}
