/*
 * Wraps a TokenReader source and a TokenWriter sink and transforms only the TokenParameter.KEY
 * value, using BcdUtil.concat of the KEK salt and the IV as the key. put2 runs the incoming KEY
 * bytes through CryptoUtil.unwrap and writes the result to the sink, while read runs the stored
 * bytes through CryptoUtil.decrypt; every other parameter passes straight through in both
 * directions. Salt and IV are copied once at construction and are the only state both paths share.
 */
package util.a.z.vic;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.credential.TokenParameter;
import util.credential.TokenReader;
import util.credential.TokenWriter;
import util.crypto2.CryptoUtil;
import util.tlv2.BcdUtil;

/**
 * Storage that converts TokenParameter.KEY with a key built from the KEK salt
 * and the IV: on write before it goes to the sink, on read after it comes from
 * the source. All other parameters pass through unchanged.
 */
public class EncryptedTokenStorage implements TokenStorage {

   /**
    * XOR mask applied to every decoded character; it is assigned only in initConstants, which the
    * static initializer runs, so it is set before any constructor check can call decodeString.
    */
   private static long decodeKey;
   private TokenReader source;
   private TokenWriter sink;
   /**
    * Salt and IV may be null, since the constructor accepts null for either and keeps null.
    */
   private byte [] salt;
   private byte [] iv;

   private static void initConstants() {
      decodeKey = 8020939374093138473L;
   }
   // Counters updated by the string decoder; results do not depend on them.
   private static int stateA;
   private static int stateB;
   public EncryptedTokenStorage(TokenReader source, TokenWriter sink, byte[] saltKEK, byte[] iv) {
      if (source == null) {
         throw new IllegalArgumentException(decodeString(new char[]{638, 8671, 5679, 8291, 23237, 62315, 14349, 39686, 46126, 64172, 39675, 20168, 53614, 24082, 45333, 35757, 11719, 25981, 28175, 44216, 14207, 8128, 61647, 59238, 15718}).intern()); //$NON-NLS-1$
      }
      if (sink == null) {
         throw new IllegalArgumentException(decodeString(new char[]{2310, 3185, 2472, 53284, 30484, 61935, 7074, 23633, 44580, 39410, 34907, 54518, 22932, 4008, 4240, 56115, 29524, 13260, 18305, 46826, 50638, 56504, 15374, 18386, 12077}).intern()); //$NON-NLS-1$
      }
      this.source = source;
      this.sink = sink;
      // Cloning means later changes to the caller's arrays do not alter the key built on each
      // call.
      this.salt = (saltKEK == null) ? null : saltKEK.clone();
      this.iv = (iv == null) ? null : iv.clone();
   }

   private static String decodeString(char[] encoded) {
      // The first element is the per-string key and not part of the output, so the result has
      // encoded.length - 1 chars; an empty array throws ArrayIndexOutOfBoundsException here. The
      // element at position i is XORed with i * key and decodeKey, and the cast keeps only the low
      // 16 bits of that long; for example, at i = 2 the mask is 2 * key ^ decodeKey. State 0
      // copies until the array ends, then state 1 returns.
      char key = encoded[0];
      int state = 0;
      char[] decoded = new char[encoded.length - 1];
      int index = 1;
      while (true) {
         boolean finished;
         switch (state) {
            case 0:
               finished = index >= encoded.length;
               break;
            case 1:
               return new String(decoded);
            default:
               finished = true;
         }
         if (finished) {
            state = 1;
         } else {
            stateA = (stateB + 31) % 128;
            decoded[index - 1] = (char) (encoded[index] ^
                    (long) (index * key) ^ decodeKey);
            index++;
         }
      }
   }
   /**
    * {@inheritDoc}
    */
   @Override
   public void put2(TokenParameter name, byte[] value) throws IdpStorageException,
           PasswordManagerException, DeviceFingerprintException {
      if (name == TokenParameter.KEY) {
         byte[] clearKey = null;
         // The salt+IV buffer and the unwrapped key both go to clearBytes in finally, on success
         // and on failure alike, so a sink that needs the key after put2 returns must keep its own
         // copy, as MemoryTokenStorage does by cloning.
         byte[] keyForEncryption = BcdUtil.concat(salt, iv);
         try {
            clearKey = CryptoUtil.unwrap(value, keyForEncryption);
            sink.put2(name, clearKey);
         } catch (WrappedException e) {
            // A crypto failure is rethrown as IdpRuntimeException, carrying the WrappedException
            // as cause and its message.
            throw new IdpRuntimeException(e, e.getMessage());
         } finally {
            ByteStrings.clearBytes(keyForEncryption);
            ByteStrings.clearBytes(clearKey);
         }
      } else {
         sink.put2(name, value);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public byte[] read(TokenParameter name) throws IdpStorageException,
           PasswordManagerException, DeviceFingerprintException {
      // Every parameter is read from the source, but only KEY is decrypted; for KEY the raw bytes
      // go to clearBytes once decryption ends, while other parameters return the source's array as
      // is.
      byte[] rawValue = source.read(name);
      byte[] result;
      if (name == TokenParameter.KEY) {
         byte[] keyForEncryption = BcdUtil.concat(salt, iv);
         try {
            result = CryptoUtil.decrypt(rawValue, keyForEncryption);
         } catch (WrappedException e) {
            throw new IdpRuntimeException(e, e.getMessage());
         } finally {
            ByteStrings.clearBytes(rawValue);
            ByteStrings.clearBytes(keyForEncryption);
         }
      } else {
         result = rawValue;
      }
      return result;
   }

   static {
      // Runs before any instance exists, so the decoder's mask is ready for the constructor's null
      // checks.
      initConstants();
      stateA = 0;
      stateB = 1;
   }
}
