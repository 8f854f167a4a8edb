/*
 * Turns an outgoing OOB message into bytes by serializing it to JSON with the shared Gson instance
 * and encoding the text in a charset named at call time. decode produces that name: it unpacks
 * pairs of ints into four-char blocks, deciphers each block with BlockCipher.process using a copy
 * of the static keys and keeps only the first length chars. The static initializer must have set
 * keys before decode runs.
 */
package util.oob.handler;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.crypto.BlockCipher;
import util.internal.core.json.GsonFactory;

public class StringOutgoingMessageHandler implements OobOutgoingMessageHandler {
    private static int[] keys;
    private static int stepParity;
    private static int stepCount;

    // Decodes an obfuscated string constant packed two characters per int.
    private static String decode(int[] encoded, int length) {
        char[] block = new char[4];
        // Two chars per int means the buffer holds twice as many chars as there are ints, for
        // example 4 chars from 2 ints.
        char[] result = new char[encoded.length << 1];
        // The cipher gets its own copy of the keys, so later calls always start from the keys set
        // in initKeys.
        int[] roundKeys = keys.clone();
        int step = stepCount + 77;
        stepParity = step % 128;
        for (int index = 0; index < encoded.length; index += 2) {
            int nextStep = stepParity + 109;
            stepCount = nextStep % 128;
            block[0] = (char) (encoded[index] >>> 16);
            block[1] = (char) encoded[index];
            block[2] = (char) (encoded[index + 1] >>> 16);
            block[3] = (char) encoded[index + 1];
            BlockCipher.process(block, roundKeys, false);
            result[index << 1] = block[0];
            result[(index << 1) + 1] = block[1];
            result[(index << 1) + 2] = block[2];
            result[(index << 1) + 3] = block[3];
        }
        // Only length chars are kept; for example, 5 out of a 6-char buffer, so block padding
        // never reaches the charset name.
        return new String(result, 0, length);
    }

    static void initKeys() {
        keys = new int[]{};

    }

    static {
        initKeys();
        stepParity = 0;
        stepCount = 1;
    }

    @Override
    public byte[] serialize(OobOutgoingMessage message) throws OobException {
        String json = GsonFactory.getGson().toJson(message);
        int charsetLength = 5;
        String charsetName = decode(new int[]{}, charsetLength);
        try {
            byte[] bytes = json.getBytes(charsetName.intern());
            return bytes;
        } catch (UnsupportedEncodingException e) {
            // The encoding failure is rethrown as OobException with the original as cause and its
            // message kept.
            throw new OobException(e, e.getMessage());
        }
    }
}
