package util.idp.sdk.generator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Proxy;

import util.cap.counter.ChallengeCodeGenerator;
import util.cap.counter.CodeGenerator;
import util.cap.counter.CounterCodeGenerator;
import util.credential.TokenData;
import util.otp.soft.SoftGpfDsSettings2;

/**
 * A GPF code is padded with leading zeros to the settings' minimum length, which the code generator carries in
 * the header of its response.
 */
public class OtpGeneratorImplTest {

    /** Token data of a CAP-scheme token (version 1, sequence number 1); nothing else is read here. */
    private static TokenData capTokenData() {
        return (TokenData) Proxy.newProxyInstance(TokenData.class.getClassLoader(), new Class[]{TokenData.class},
                (proxy, method, args) -> method.getName().equals("getSchemeVersion") ? (Object) (byte) 1 : 1);
    }

    /** The device's generator, stopped after the exchange's response: it formats a given code. */
    private static class Formatter extends OtpGeneratorImpl {

        Formatter(CodeGenerator generator) {
            super(generator);
        }

        String format(String otp) throws Exception {
            keyBlock = transport.createResponse((byte) 0, null);
            return formatOutput(otp);
        }
    }

    /** Formats a code with a code generator made from the settings, as the GPF device makes it. */
    private static String format(SoftGpfDsSettings2 settings, String code) throws Exception {
        ChallengeCodeGenerator generator = new ChallengeCodeGenerator(capTokenData(), null,
                CounterCodeGenerator.KDF, settings.getCounterValue(), settings.getBitmap(),
                settings.getSequenceNumber(), settings.getFlags(), settings.getDerivationData(),
                settings.getKeyIndex(), (byte) settings.getMinimumOtpLength());
        return new Formatter(generator).format(code);
    }

    @Test
    public void codesArePaddedToTheMinimumLength() throws Exception {
        SoftGpfDsSettings2 settings = new SoftGpfDsSettings2();
        assertEquals("0012345", format(settings, "12345"));
        assertEquals("123456789", format(settings, "123456789"));

        settings.setMinimumOtpLength(10);
        assertEquals("0000012345", format(settings, "12345"));
    }
}
