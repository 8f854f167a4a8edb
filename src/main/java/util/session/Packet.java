/*
 * Holds one outgoing request: its message type, the client config, an optional token, and a
 * payload, headers and timestamp that are filled in after construction. Payload and headers stay
 * null until their setters run. getSessionId reads the server URL from the config rather than
 * anything stored in the packet. getName builds its string through the static decodeText routine.
 * That routine depends on the table and key that the static initializer sets once, before any
 * instance can exist.
 */
package util.session;

import java.util.Map;

import util.config2.ClientConfig;
import util.sdk.core.text.CharMath;

public final class Packet {

    private long timestamp;
    private byte[] payload;
    private Map<String,byte[]> headers;
    private byte[] token;
    private MessageType type;
    private ClientConfig config;

    private static char[] table;

    /**
     * These two counters are shared by every call to decodeText and only feed each other; nothing
     * decoded depends on them.
     */
    private static int flowCounter;
    private static int flowIndex;
    private static char key;

    public Packet(MessageType type, ClientConfig config){
        this.type = type;
        this.config = config;
    }

    /**
     * Only this constructor sets the token, so packets built with the other one return null from
     * getToken.
     */
    public Packet(MessageType type, ClientConfig config, byte[] token)
    {
        this.type = type;
        this.token = token;
        this.config = config;
    }

    /**
     * Comes from the shared config, so every packet built with the same config reports the same
     * value.
     */
    public String getSessionId() {
        return config.getServerUrl();
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Stores the caller's map itself without copying it, so later changes to that map show through
     * getHeaders.
     */
    public void setHeaders(Map<String,byte[]> headers) {
        this.headers = headers;
    }

    public final Map<String,byte[]> getHeaders() {
        return headers;
    }

    /**
     * Sets the timestamp of this packet to the current time in seconds.
     *
     * @return the new timestamp
     */
    public long updateTimestamp() {
        // Integer division drops the milliseconds, for example 12345 ms becomes 12.
        timestamp = System.currentTimeMillis()/1000L;
        return timestamp;
    }

    public byte[] getToken() {
        return token;
    }

    public MessageType getType() {
        return type;
    }

    public String getName() {
        // Interning the result makes equal names share one String instance.
        return decodeText(new char[]{}, 16, (byte) 36).intern();
    }

    public ClientConfig getConfig() {
        return config;
    }

    static {
        // Runs once when the class loads, so key and table are set before any decodeText call.
        flowCounter = 0;
        flowIndex = 1;
        initTables();
    }

    static void initTables() {
        key = 4;
        table = new char[]{};
    }

    // Decodes character pairs through the lookup table; equal pairs and an odd last character are only shifted.
    private static String decodeText(final char[] ciphertext, int len, final byte flag) {
        // When len is odd, the last character is decoded alone by subtracting flag, and len
        // shrinks so the loop sees only whole pairs. For example, len 5 with flag 36 gives rv[4] =
        // ciphertext[4] - 36, and the loop then handles pairs 0-1 and 2-3.
        char[] crvTable = table;
        final char seed = key;
        final char[] rv = new char[len];
        if (len % 2 != 0) {
            flowCounter = (flowIndex + 3) % 128;
            len--;
            rv[len] = (char) (ciphertext[len] - flag);
        }
        if (len > 1) {
            flowCounter = (flowIndex + 117) % 128;
            if (flowCounter % 2 == 0) {
                flowIndex = (flowCounter + 27) % 128;
            }
            for (int i = 0; i < len; i += 2) {
                flowCounter = (flowIndex + 85) % 128;
                boolean evenStep = flowCounter % 2 == 0;
                char first = ciphertext[i];
                char second = ciphertext[i + 1];
                if (first == second) {
                    if (evenStep) {
                        flowIndex = (flowCounter + 67) % 128;
                    }
                    rv[i] = (char) (first - flag);
                    rv[i + 1] = (char) (second - flag);
                    flowCounter = (flowIndex + 3) % 128;
                    continue;
                }
                // The row and column of each character come from CharMath under the seed, and they
                // choose one of the three rules below.
                int firstRow = CharMath.row(first, seed);
                int firstCol = CharMath.column(first, seed);
                int secondRow = CharMath.row(second, seed);
                int secondCol = CharMath.column(second, seed);
                // When both characters share a column, each row advances by CharMath.next and the
                // table entry at the new row, same column, is taken.
                if (firstCol == secondCol) {
                    int nextFirstRow = CharMath.next(firstRow, seed);
                    int nextSecondRow = CharMath.next(secondRow, seed);
                    int firstIndex = CharMath.index(nextFirstRow, firstCol, seed);
                    int secondIndex = CharMath.index(nextSecondRow, secondCol, seed);
                    rv[i] = crvTable[firstIndex];
                    rv[i + 1] = crvTable[secondIndex];
                } else if (firstRow == secondRow) {
                    flowIndex = (flowCounter + 11) % 128;
                    int nextFirstCol = CharMath.next(firstCol, seed);
                    int nextSecondCol = CharMath.next(secondCol, seed);
                    int firstIndex = CharMath.index(firstRow, nextFirstCol, seed);
                    int secondIndex = CharMath.index(secondRow, nextSecondCol, seed);
                    rv[i] = crvTable[firstIndex];
                    rv[i + 1] = crvTable[secondIndex];
                    flowIndex = (flowCounter + 117) % 128;
                } else {
                    int firstIndex = CharMath.index(firstRow, secondCol, seed);
                    int secondIndex = CharMath.index(secondRow, firstCol, seed);
                    rv[i] = crvTable[firstIndex];
                    rv[i + 1] = crvTable[secondIndex];
                }
            }
        }
        return new String(rv);
    }
}
