/*
 * Provisioning data tagged with protocol version 3, whose constructor checks key and length sizes
 * for algorithm ids 1 and 2 and throws IllegalArgumentException on a mismatch. The exception text
 * comes from decodeString, which rebuilds characters pair by pair from the shared alphabet table
 * and shift set by initTables at class load. The static counter and marker are rewritten during
 * decoding but never change its output.
 */
package util.provisioning;

import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.idp.auth.cipher.CharGrid;

/**
 * Provisioning data for protocol version 3. Validates the key size and length
 * for the supported algorithms.
 */
public class ProvisioningV3Session extends ProvisioningData {

    //shared data-structures
    private static char[] alphabet;
    /**
     * Passed as the last argument to every CharGrid call in decodeString.
     */
    private static char shift;
    //--

    private static int counter;
    /**
     * Scratch values used with counter; whichever branch they select, every pair is still decoded
     * the same way.
     */
    private static int marker;

    static {
      // Runs before any constructor can reach decodeString, so the tables are ready for the first
      // error message.
      initTables();
      counter = 0;
      marker = 1;
    }

    /**
     * Descramble a string.
     *
     * @param in  the scrambled characters
     * @param l   the string's length
     * @param ud  the offset subtracted from characters that are not substituted
     * @return the descrambled string
     */
    private static String decodeString(char[] in, int l, byte ud) {
      char[] ct = alphabet;
      char col = shift;
      char[] t = new char[l];

      // an odd length leaves the last character on its own
      if (l % 2 != 0) {
        marker = (counter + 107) % 128;
        // For l = 5, t[4] = in[4] - ud is written here, and pairs (0,1) and (2,3) follow below.
        l--;
        t[l] = (char) (in[l] - ud);
        marker = (counter + 57) % 128;
      }

      if (l > 1) {
        marker = (counter + 73) % 128;
        // an even marker enters the first pair without the bounds check
        boolean unchecked = marker % 2 == 0;
        int i = 0;
        // Whether or not counter turns unchecked on, the pair at i is processed next, so the loop
        // ends only when i reaches l.
        while (true) {
          if (!unchecked) {
            if (i >= l) {
              break;
            }
            counter = (marker + 57) % 128;
            if (counter % 2 == 0) {
              unchecked = true;
              continue;
            }
          }

          // do swap
          char a = in[i];
          char b = in[i + 1];

          // Equal characters are only shifted back by ud, like the lone last character.
          if (a == b) {
            if (unchecked) {
              counter = (marker + 75) % 128;
            }
            t[i] = (char) (a - ud);
            t[i + 1] = (char) (b - ud);
          } else {
            int ca = CharGrid.column(a, col);
            int ra = CharGrid.row(a, col);
            int cb = CharGrid.column(b, col);
            int rb = CharGrid.row(b, col);
            // Same row: each character moves to the next column in that row.
            if (ra == rb) {
              marker = (counter + 41) % 128;
              int na = CharGrid.next(ca, col);
              int nb = CharGrid.next(cb, col);
              int acrr = CharGrid.index(na, ra, col);
              int bcrr = CharGrid.index(nb, rb, col);

              t[i] = ct[acrr];
              t[i + 1] = ct[bcrr];
            } else if (ca == cb) {
              int na = CharGrid.next(ra, col);
              int nb = CharGrid.next(rb, col);
              int acrr = CharGrid.index(ca, na, col);
              int bcrr = CharGrid.index(cb, nb, col);

              t[i] = ct[acrr];
              t[i + 1] = ct[bcrr];
              marker = (counter + 125) % 128;
            } else {
              int acrr = CharGrid.index(ca, rb, col);
              int bcrr = CharGrid.index(cb, ra, col);

              t[i] = ct[acrr];
              t[i + 1] = ct[bcrr];
            }
          }
          //END do swap

          i += 2;
          unchecked = false;
        }
      }
      return new String(t);
    }

    static void initTables(){
      shift = 4;
      alphabet = new char[]{};
    }

    public ProvisioningV3Session(byte algorithmId, int length, int flags, int idx, byte[] modifier, byte[] key) {
        super(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion(), algorithmId, length, flags, idx, modifier, key);
        // Only ids 1 and 2 are checked, and any other id is accepted as given.
        switch (algorithmId){
            case 1:
                if(key.length != 16){
                    throw new IllegalArgumentException(decodeString(new char[]{}, 18, (byte) 11).intern());
                }
                if(length != 16){
                  throw new IllegalArgumentException(decodeString(new char[]{}, 18, (byte) 11).intern());
                }
                break;
            case 2:
                // Allowed (length, key bytes) pairs are (20, 32), (32, 32) and (64, 64); for
                // example, length 20 with a 20-byte key throws.
                boolean valid = (length == 20 && key.length == 32) || (length == 32 && key.length == 32) || (length == 64 && key.length == 64);
                if(!valid){
                  throw new IllegalArgumentException(decodeString(new char[]{}, 18, (byte) 11).intern());
                }
                break;
            default:
                break;
        }
    }
}
