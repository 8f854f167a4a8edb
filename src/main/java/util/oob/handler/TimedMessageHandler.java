/*
 * Serializes timed OOB messages to JSON bytes and parses incoming bytes into a TimedMessage,
 * rejecting a message that lacks locale, create time, subject, content type or content. Charset,
 * object and field names all come from decode, which first runs CharCipher.decrypt with the static
 * key and then removes a second XOR layer keyed by a four-char prefix. The static initializer sets
 * key before either direction can call decode.
 */
package util.oob.handler;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.message.OobIncomingMessage;
import com.welrotec.idp.mobile.oob.message.OobOutgoingMessage;
import com.welrotec.idp.mobile.oob.messagehandler.OobIncomingMessageHandler;
import com.welrotec.idp.mobile.oob.messagehandler.OobOutgoingMessageHandler;

import java.io.UnsupportedEncodingException;

import util.crypto.CharCipher;
import com.google.gson.JsonParseException;
import util.oob.OobFailureException;
import util.oob.message.TimedMessage;
import util.oob.support.OobHelper;
import util.internal.core.json.GsonFactory;

public class TimedMessageHandler implements OobIncomingMessageHandler, OobOutgoingMessageHandler {
    private static long key;
    private static int stepCount;
    private static int stepParity;

    // Decodes an obfuscated string constant; the first four characters form the key prefix.
    private static String decode(char[] encoded) {
        char[] chars = CharCipher.decrypt(key, encoded);
        for (int index = 4; index < chars.length; index++) {
            // Each char after the prefix is XORed with a prefix char chosen by index modulo 4 and
            // with (index-4) × key, cut to 16 bits; for example, index 6 uses chars[2] and 2 ×
            // key.
            chars[index] = (char) (int) (chars[index] ^ chars[index % 4] ^ (index - 4) * key);
        }
        // The four-char prefix is key material only and is left out, so n decrypted chars give n-4
        // output chars.
        return new String(chars, 4, chars.length - 4);
    }

    static void initKeys() {
        key = 1024987416796018531L;

    }

    static {
        initKeys();
        stepCount = 0;
        stepParity = 1;
    }

    @Override
    public byte[] serialize(OobOutgoingMessage message) throws OobException {
        String json = GsonFactory.getGson().toJson(message);
        try {
            byte[] bytes = json.getBytes(decode(new char[]{}).intern());
            return bytes;
        } catch (UnsupportedEncodingException e) {
            // Only the charset lookup can fail here, and it surfaces as OobException.
            throw new OobException(e, e.getMessage());
        }
    }

    @Override
    public OobIncomingMessage deserialize(String messageType, byte[] data) throws OobException {
        String messageName = decode(new char[]{}).intern();
        TimedMessage message;
        try {
            String json = new String(data, decode(new char[]{}).intern());
            message = GsonFactory.getGson().fromJson(json, TimedMessage.class);
        } catch (JsonParseException e) {
            // A parse error counts as a server data failure, while a charset error is a general
            // OobException.
            throw new OobFailureException(e, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new OobException(e, e.getMessage());
        }
        int step = stepCount + 27;
        stepParity = step % 128;
        // A null result from Gson stops here, so the getters below are never called on null.
        OobHelper.requireField(message, messageName);
        OobHelper.requireJsonField(message.getLocale(), messageName, decode(new char[]{}).intern());
        // createTime is the field that sets this type apart from the notification check; its
        // absence fails like any other, and only the first missing field in this order is named.
        OobHelper.requireJsonField(message.getCreateTime(), messageName, decode(new char[]{}).intern());
        OobHelper.requireJsonField(message.getSubject(), messageName, decode(new char[]{}).intern());
        OobHelper.requireJsonField(message.getContentType(), messageName, decode(new char[]{}).intern());
        OobHelper.requireJsonField(message.getContent(), messageName, decode(new char[]{}).intern());
        return message;
    }
}
