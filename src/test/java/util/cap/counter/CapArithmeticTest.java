/*
 * Each test checks one step of the code's arithmetic against values built independently in the
 * test. The session key from CounterCodeGenerator.KDF is compared with two triple DES blocks
 * computed here by hand. The MAC input is encoded from the template that DeviceCallbacks' bitmap
 * parses into, then padded. Currency bytes are checked for three known ISO 4217 codes. Packets
 * from CryptoSession.assemblePacket are compared with and without the leading sequence number.
 */
package util.cap.counter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;
import java.util.Currency;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import util.cap.device.DeviceCallbacks;
import util.crypto2.CryptoUtil;
import util.hex.Hex;
import util.tlv2.Tags;
import util.tlv2.TlvCodec;
import util.token.CurrencyUtil;

/**
 * The EMV arithmetic a CAP code rests on: the session key, the MAC input built from the device's template, the
 * transaction currency code and the packet whose bits make the code.
 */
public class CapArithmeticTest {

    /**
     * A 16-byte, two-key triple DES master key, used only by the session key test.
     */
    private static final byte[] MASTER_KEY = Hex.fromHex("0123456789ABCDEFFEDCBA9876543210");

    /** Two-key triple DES of one block, as the EMV common session key derivation uses it. */
    private static byte[] tripleDes(byte[] key, byte[] block) throws Exception {
        // DESede wants a 24-byte key, so the two-key form K1|K2 is stretched to K1|K2|K1: bytes
        // 0-15 are copied, then bytes 0-7 again into 16-23.
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, 16);
        System.arraycopy(key, 0, k, 16, 8);
        // With NoPadding the input must be exactly one 8-byte block, or doFinal throws instead of
        // padding.
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(block);
    }

    @Test
    public void theSessionKeyIsTheCommonSessionKeyOfTheCounterAndTheUnpredictableNumber() throws Exception {
        byte[] atc = Hex.fromHex("002A");
        byte[] un = Hex.fromHex("12345678");

        byte[] sessionKey = CounterCodeGenerator.KDF.derive(MASTER_KEY, un, atc);

        // The expected halves are built by hand as counter || F000 || number and counter || 0F00
        // || number, for example 002A F000 12345678. A mismatch then points at the derivation
        // rather than at this test.
        byte[] left = tripleDes(MASTER_KEY, Hex.fromHex("002AF00012345678"));
        byte[] right = tripleDes(MASTER_KEY, Hex.fromHex("0024D2978D21B649"));
        assertArrayEquals(left, Arrays.copyOfRange(sessionKey, 0, 8));
        assertArrayEquals(right, Arrays.copyOfRange(sessionKey, 8, 16));
    }

    @Test
    public void theMacInputTakesTheTransactionValuesInTemplateOrderAndRefusesWrongLengths() {
        Vector template = TlvCodec.parseTlvs(new DeviceCallbacks().getBitmap(), true);
        Hashtable<Integer, byte[]> values = new Hashtable<>();
        values.put(Tags.tag9F37, Hex.fromHex("12345678"));
        values.put(Tags.tag5F2A, CurrencyUtil.toBytes(Currency.getInstance("MOP")));
        values.put(Tags.tag9F36, Hex.fromHex("002A"));

        // the amount keeps its template default (zero), the others are put in their fields
        byte[] input = TlvCodec.encodeTlvs(template, values);
        // 14 bytes in the template's order: a 6-byte zero amount, 2-byte currency, 4-byte
        // unpredictable number and 2-byte counter.
        assertEquals("000000000000" + "0446" + "12345678" + "002A", Hex.toHexString(input).toUpperCase());
        // Padding 14 bytes to the 8-byte block size appends 0x80 and then one zero byte, giving 16
        // bytes, hence the trailing 8000.
        assertEquals("000000000000044612345678002A8000",
                Hex.toHexString(CryptoUtil.padToBlockSize(8, input, new DeviceCallbacks().getCounterValue()))
                .toUpperCase());

        // A 5-byte value for the 6-byte amount field is refused rather than padded. The message
        // names the tag in lowercase hex.
        values.put(Tags.tag9F02, Hex.fromHex("0000000150"));
        try {
            TlvCodec.encodeTlvs(template, values);
            fail("a 5-byte amount went into the 6-byte field");
        } catch (IllegalArgumentException expected) {
            assertEquals("Invalid TLV tag length for tag:9f02", expected.getMessage());
        }
    }

    @Test
    public void theCurrencyIsItsNumericCodeInBcd() {
        // Each numeric code (446, 840, 978) is written as four BCD digits in two bytes, with a
        // leading zero nibble.
        assertEquals("0446", Hex.toHexString(CurrencyUtil.toBytes(Currency.getInstance("MOP"))));
        assertEquals("0840", Hex.toHexString(CurrencyUtil.toBytes(Currency.getInstance("USD"))));
        assertEquals("0978", Hex.toHexString(CurrencyUtil.toBytes(Currency.getInstance("EUR"))));
    }

    @Test
    public void thePacketStartsWithTheSequenceNumberOnlyWhenTheFlagsSaySo() {
        CryptoSession session = new CryptoSession(null);
        byte[] atc = Hex.fromHex("002A");
        byte[] ac = Hex.fromHex("1122334455667788");
        byte[] iad = Hex.fromHex("0000000000000000");

        // With flags 0xC0 the packet begins with the sequence number 01, making 20 bytes: 1 + 1 +
        // 2 + 8 + 8. With 0x80 it is 19 bytes, starting at the byte 80.
        byte[] withPsn = session.assemblePacket((byte) 0xC0, (byte) 0x01, (byte) 0x80, atc, ac, iad);
        assertEquals("01" + "80" + "002A" + "1122334455667788" + "0000000000000000",
                Hex.toHexString(withPsn).toUpperCase());

        byte[] withoutPsn = session.assemblePacket((byte) 0x80, (byte) 0x01, (byte) 0x80, atc, ac, iad);
        assertEquals("80" + "002A" + "1122334455667788" + "0000000000000000",
                Hex.toHexString(withoutPsn).toUpperCase());
        // Null flags give the same packet as 0x80, so a missing flag byte leaves the sequence
        // number out.
        assertArrayEquals(withoutPsn, session.assemblePacket(null, (byte) 0x01, (byte) 0x80, atc, ac, iad));
    }
}
