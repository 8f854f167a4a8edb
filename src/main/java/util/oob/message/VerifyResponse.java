/*
 * Carries the outcome of an out-of-band transaction verification: an accepted value and a
 * string-to-string metadata map, which Gson serializes under "accepted" and "meta". The getters
 * hand these back, and the metadata map is created on demand. Both message-type getters get their
 * text from a private static decode routine. That routine copies a slice of a static char table,
 * may rebuild each char from flag bytes and the previous char, then may rotate, reverse and lower
 * the chars. Two static counters hold state that every decode call shares and changes.
 */
package util.oob.message;

import com.welrotec.idp.mobile.oob.message.OobTransactionVerifyResponse;

import java.util.HashMap;
import java.util.Map;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class VerifyResponse extends ResponseBase implements OobTransactionVerifyResponse {

    @Expose
    @SerializedName(value = "accepted")
    private OobTransactionVerifyResponseValue accepted;

    @Expose
    @SerializedName(value = "meta")
    protected Map<String, String> meta;

    @Override

	public String getMessageMIMEType() {

        // The result comes from decode and is interned, so equal strings from repeated calls share
        // one canonical instance.
        final String result = decode(new int[] {}, new byte[] {}, true);
        return result.intern();
    }

    @Override

	public String getMessageType() {

        final String result = decode(new int[] {}, new byte[] {}, true);
        return result.intern();
    }



    /**
     * Both arguments are stored as given; a null meta is replaced later by getMeta.
     */
    public VerifyResponse(final OobTransactionVerifyResponseValue accepted,
            final Map<String, String> meta) {
        super();
        this.accepted = accepted;
        this.meta = meta;
    }

    @Override
    public void wipe() {

    }

    @Override
	public Map<String, String> getMeta() {
        // The map is created on first access and kept in the field, so callers can always add
        // entries and later calls return the same instance.
        if (this.meta == null) {
            this.meta = new HashMap<String, String>();
        }
        return this.meta;
    }


    @Override
    public OobTransactionVerifyResponseValue getResponse() {
        return this.accepted;
    }


    /**
     * Every decode call advances these counters modulo 128, so each stays within 0..127.
     */
    private static int decodeSwitch = 0;
    private static int decodeCounter;
    private static char[] table;
    static void initTable() {
        table = new char[] {};
    }
    static {
        // The table must be assigned before any decode call, because decode copies its slice from
        // it.
        initTable();
        VerifyResponse.decodeCounter = 0;
        VerifyResponse.decodeSwitch = 1;
    }

    /*
     * Decodes a slice of the character table: the slice is optionally expanded using the
     * flag bytes, rotated, reversed and shifted down. The two static counters are advanced
     * along the way and select between equivalent paths.
     */
    private static String decode(final int[] trigSmall, final byte[] trigBig, final boolean flipIt) {
        // The four ints are the offset, length, amount to subtract and rotation count; the offset
        // plus the length must lie within the table.
        final int r_offset_nm_i = trigSmall[0];
        final int r_len_rng_i = trigSmall[1];
        final int r_trig_energy_i = trigSmall[2];
        final int r_rot_delay_i = trigSmall[3];
        final char[] r_tab = VerifyResponse.table;
        final char[] r_str = new char[r_len_rng_i];
        System.arraycopy(r_tab, r_offset_nm_i, r_str, 0, r_len_rng_i);
        char[] r_val = r_str;
        int r_len = r_str.length;

        boolean r_count_rotation = true;
        // Each char becomes twice the source char minus the previous result, plus one where the
        // flag byte is 1; for example, source 98 after a result of 97 with flag 0 gives 99.
        // trigBig needs at least r_len entries.
        if (trigBig != null) {
            VerifyResponse.decodeSwitch = (VerifyResponse.decodeCounter + 39) % 128;
            r_val = new char[r_len];
            char r_last = '\0';
            for (int r_loop_idx = 0; r_loop_idx < r_len; r_loop_idx++) {
                if ((trigBig[r_loop_idx] == 1)) {
                    r_val[r_loop_idx] = (char) (2 * r_str[r_loop_idx] + 1 - r_last);
                    VerifyResponse.decodeCounter = (VerifyResponse.decodeSwitch + 109) % 128;
                } else {
                    r_val[r_loop_idx] = (char) (2 * r_str[r_loop_idx] - r_last);
                }
                r_last = r_val[r_loop_idx];
                VerifyResponse.decodeSwitch = (VerifyResponse.decodeCounter + 57) % 128;
            }
            final int r_parity = VerifyResponse.decodeCounter + 73;
            VerifyResponse.decodeSwitch = r_parity % 128;
            // This flag only decides whether the rotation step updates a counter; it never changes
            // the chars.
            r_count_rotation = r_parity % 2 != 0;
        }

        // rotate left by the given amount
        if ((r_rot_delay_i > 0)) {
            if (r_count_rotation) {
                VerifyResponse.decodeSwitch = (VerifyResponse.decodeCounter + 3) % 128;
            }
            final char[] r_tmp = new char[r_len];
            System.arraycopy(r_val, 0, r_tmp, 0, r_len);
            System.arraycopy(r_tmp, 0, r_val, r_len - r_rot_delay_i, r_rot_delay_i);
            System.arraycopy(r_tmp, r_rot_delay_i, r_val, 0, r_len - r_rot_delay_i);
        }

        if (flipIt) {
            VerifyResponse.decodeSwitch = (VerifyResponse.decodeCounter + 67) % 128;
            // The reversed chars go into a fresh array, so r_val, which may still be r_str, is
            // never overwritten while it is being read.
            final char[] r_tmpV = new char[r_len];
            VerifyResponse.decodeSwitch = (VerifyResponse.decodeCounter + 113) % 128;
            for (int r_loop_idx = 0; r_loop_idx < r_len; r_loop_idx++) {
                VerifyResponse.decodeSwitch = (VerifyResponse.decodeCounter + 63) % 128;
                r_tmpV[r_loop_idx] = r_val[r_len - r_loop_idx - 1];
            }
            VerifyResponse.decodeCounter = (VerifyResponse.decodeSwitch + 103) % 128;
            r_val = r_tmpV;
        }

        // shift every element down by the given amount
        if ((r_trig_energy_i > 0)) {
            // The parity checks only pick which counter updates run; every char is lowered by the
            // same amount either way.
            final int r_first = VerifyResponse.decodeSwitch + 3;
            VerifyResponse.decodeCounter = r_first % 128;
            boolean r_skip_first_step = false;
            if (r_first % 2 == 0) {
                final int r_second = VerifyResponse.decodeCounter + 83;
                VerifyResponse.decodeSwitch = r_second % 128;
                r_skip_first_step = r_second % 2 == 0 && 0 < r_len;
            }
            for (int r_i = 0; r_i < r_len; r_i++) {
                // on one path the first element is shifted without advancing the counter
                if (!(r_skip_first_step && r_i == 0)) {
                    VerifyResponse.decodeSwitch = (VerifyResponse.decodeCounter + 103) % 128;
                }
                // Char subtraction wraps modulo 65536 when a value is smaller than the amount
                // subtracted.
                r_val[r_i] -= r_trig_energy_i;
                VerifyResponse.decodeCounter = (VerifyResponse.decodeSwitch + 123) % 128;
            }
        }
        return new String(r_val);
    }


}
