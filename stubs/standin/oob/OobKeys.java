package standin.oob;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * The RSA key pair of the OOB server stand-in (OobServer), made for it alone. The OOB client
 * encrypts the registration code and its secret under the public half; an app that talks to the
 * stand-in hands the public half to OobModule.createOobManager: {@link #PUBLIC_EXPONENT} as the
 * exponent bytes and {@link #MODULUS} as the modulus bytes, each hex of an unsigned big-endian
 * number.
 */
public final class OobKeys {

    /** The modulus, 2048 bits, in hex. */
    public static final String MODULUS = "B45166E4ACD80E961FF01C47551D2647B6612B00062D9B437AADF1C10838B32EAE7851E95BEEC03177D9A2A2822E4454"
            + "E290322E255F1235633328BCD416A599328867A3E2FD25A6AE8C9CD1DCF83D7C663B60F543E83744D707679008972383"
            + "4578761E442838C37C55FE6D722F7B4AA4278E90CEBC7DCAFEA7CA6076C6DBED5F7156469F30DF04A06D785D4301B76D"
            + "50EF5C62CC43CBD0E4FFB6EA3F7FA607DE7939529DFBA89C9719325B1E303A4BE6CD97A0979C65F3E909A2102D2DE63B"
            + "CA698CC2E5A28E0DCE41F66BF2D1C3028FF8811D937F1B1B465BEDE7412A465B5613DFD0765F6C4B733720D4EA3B0315"
            + "9745AA6B1C5767D176F29079F6671A2F";

    /** The public exponent in hex. */
    public static final String PUBLIC_EXPONENT = "010001";

    private static final String PRIVATE_EXPONENT = "9CBDC5BB31A3FDC9F1A93E6BA348DB65AADB7C0D6151738D8CAE775F5C4E2D337EE5880E59A387DD7858EE4E64EAE2EB"
            + "06A661784B7400D7F78B18F64B46045CCED8537EDA6942B94931617FEB9CBD95CD28007832B74093CE76D94712B08E66"
            + "259538D7C65750405D6C42E5D04405E034214E8401B147879525357DF4C19799A1B5E53C1D3FB822FFC0C3A38FE7F9D9"
            + "BB9D251E55F3547CDF8F95CD2027D155063A9163446B3DB19BCC53F58C02393977D575FA66BFE821F77F2704546C41C2"
            + "592F643D798ADC956520F8368FEF1D6D106A3C72A24C31FB0D59080F38D0C39B0379AC909384DC2A732D0FF4B7CA00C4"
            + "B0DDE0B67029FE3CF94EE82C3CDA349";

    private OobKeys() {
    }

    /** The public half, as the OOB client's configuration takes it. */
    public static RSAPublicKey publicKey() throws GeneralSecurityException {
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(MODULUS, 16), new BigInteger(PUBLIC_EXPONENT, 16)));
    }

    static PrivateKey privateKey() throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(
                new RSAPrivateKeySpec(new BigInteger(MODULUS, 16), new BigInteger(PRIVATE_EXPONENT, 16)));
    }
}
