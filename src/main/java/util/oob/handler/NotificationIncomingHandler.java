/*
 * Parses an incoming notification payload into a LocalizedMessage and rejects it unless the
 * message and its locale, subject, content type and content are all present. The bytes become text
 * in a charset named by decode, Gson parses that text, then OobHelper checks each field, with
 * object and field names for error text also produced by decode. decode reverses a XOR stream
 * seeded by its first char and mixed with the static key set in the class initializer.
 */
package util.oob.handler;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobIncomingMessageHandler;

import java.io.UnsupportedEncodingException;

import com.google.gson.JsonParseException;
import util.oob.OobFailureException;
import util.oob.message.LocalizedMessage;
import util.oob.support.OobHelper;
import util.internal.core.json.GsonFactory;

public class NotificationIncomingHandler implements OobIncomingMessageHandler {
    private static long key;
    private static int stepParity;
    private static int stepCount;

    // Decodes an obfuscated string constant; the first character seeds the key stream.
    private static String decode(char[] encoded) {
        char seed = encoded[0];
        char[] result = new char[encoded.length - 1];
        for (int index = 1; index < encoded.length; index++) {
            // Output char i-1 is input[i] XOR (i × seed) XOR key, cut to 16 bits; the seed char is
            // dropped, so n input chars give n-1 output chars.
            result[index - 1] = (char) (int) (encoded[index] ^ index * seed ^ key);
        }
        return new String(result);
    }

    static void initKeys() {
        key = -8828547593922283659L;
    }

    @Override
    public OobIncomingMessage deserialize(String messageType, byte[] data) throws OobException {
        String messageName = decode(new char[]{}).intern();
        LocalizedMessage message;
        try {
            String json = new String(data, decode(new char[]{}).intern());
            message = GsonFactory.getGson().fromJson(json, LocalizedMessage.class);
        } catch (JsonParseException e) {
            // Malformed JSON is reported as bad server data through OobFailureException, while a
            // missing charset becomes a plain OobException.
            throw new OobFailureException(e, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new OobException(e, e.getMessage());
        }
        int step = stepCount + 13;
        stepParity = step % 128;
        // A null parse result fails here with "Invalid server data", before any getter is called
        // on it.
        OobHelper.requireField(message, messageName);
        // A missing field fails with "<object>.<field>" in the text; the checks run in order, so
        // only the first missing field is reported.
        OobHelper.requireJsonField(message.getLocale(), messageName, decode(new char[]{}).intern());
        OobHelper.requireJsonField(message.getSubject(), messageName, decode(new char[]{}).intern());
        OobHelper.requireJsonField(message.getContentType(), messageName, decode(new char[]{}).intern());
        OobHelper.requireJsonField(message.getContent(), messageName, decode(new char[]{}).intern());
        return message;
    }

    static {
        initKeys();

        stepParity = 0;
        stepCount = 1;
    }


}
