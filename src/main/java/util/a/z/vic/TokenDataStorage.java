/*
 * Maps each TokenParameter to one SecureStorage record field tag and stores or reads that field
 * under the record named tokenName in the SecureStorage given at construction. put2 wraps the
 * value in a one-entry map for storeEntries, while read calls readBytes with the same tag, so the
 * two switches must stay in step for values to round-trip. Values, KEY included, are passed on as
 * given; since the class implements both TokenReader and TokenWriter, one instance can serve as
 * both source and sink of EncryptedTokenStorage.
 */
package util.a.z.vic;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import util.sdk.internal.cipher.BlockCipher;
import util.credential.TokenParameter;
import util.credential.TokenReader;
import util.credential.TokenWriter;
import util.sdk.core.storage.SecureStorage;

import java.util.HashMap;
import java.util.Map;

public class TokenDataStorage implements TokenReader, TokenWriter {

   /**
    * Name of the record every field is written to and read from; read rejects null, while put2
    * does not check it.
    */
   private String tokenName;
   private SecureStorage tokenStore;

   private static int[] decodeTable;

   // Counters updated along the code paths; results do not depend on them.
   private static int stateA;
   private static int stateB;
   public TokenDataStorage(String tokenName, SecureStorage tokenStore) {
      this.tokenName = tokenName;
      this.tokenStore = tokenStore;
   }

   /**
    * Unpacks each int into two 16-bit chars, runs each four-char block through BlockCipher.process
    * with a copy of decodeTable, and returns the first countOfChars chars once state 9 is reached
    * after dataBlocks passes data.length; data needs an even length.
    */
   private static String decodeString(int[] data, int countOfChars) {
      char[] buffer = new char[4];
      char[] result = new char[data.length << 1];
      int[] table = decodeTable.clone();
      int dataBlocks = 0;
      int state = 0;
      // Loop is controlled by finite states
      for (;;) {
         boolean finished;
         switch (state) {
            case 0:
               finished = dataBlocks >= data.length;
               break;
            case 9:
               return new String(result,0,countOfChars);
            default:
               finished = true;
         }
         if (finished) {
            state = 9;
         } else {
            stateA = (stateB + 59) % 128;
            buffer[0] = (char) (data[dataBlocks] >>> 16);
            buffer[1] = (char) data[dataBlocks];
            buffer[2] = (char) (data[dataBlocks + 1] >>> 16);
            buffer[3] = (char) data[dataBlocks + 1];
            BlockCipher.process(buffer, table, false);
            result[dataBlocks << 1] = buffer[0];
            result[(dataBlocks << 1) + 1] = buffer[1];
            result[(dataBlocks << 1) + 2] = buffer[2];
            result[(dataBlocks << 1) + 3] = buffer[3];

            dataBlocks += 2;
            stateA = (stateB + 27) % 128;
         }
      }
   }
   /**
    * Called from the static initializer, so decodeTable is set before any decodeString call.
    */
   static void initConstants() {
      decodeTable = new int[]{};
   }

   /**
    * Callers build the message before this check runs, so put2 decodes its message even when value
    * is non-null.
    */
   private static void requireNonNull(Object value, String message) {
      if (value == null) { throw new IllegalArgumentException(message); }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void put2(TokenParameter what, byte[] value) throws IdpStorageException {

      // Only value is checked here; a null what fails at the switch below with
      // NullPointerException, as a Java switch on an enum does.
      requireNonNull(value, decodeString(new int[]{1898434588, -930892114, -1097859082, 226224588}, 29).intern()); //$NON-NLS-1$
      // Each put2 writes a single field, so storing several parameters takes several storeEntries
      // calls.
      Map recordFields = new HashMap<>();
      switch (what) {
         // Each case puts exactly one entry keyed by the getTag() of a fixed RecordField, and read
         // must use the same RecordField for that parameter; for example, TOKEN_SEQUENCE_NUMBER
         // uses TSN in both.
         case TOKEN_UUID:
            recordFields.put(SecureStorage.RecordField.TOKEN_UUID.getTag(), value);
            stateA = (stateB + 69) % 128;
            break;
         case COUNTER:
            recordFields.put(SecureStorage.RecordField.COUNTER.getTag(), value);
            break;
         case TOKEN_SEQUENCE_NUMBER:
            recordFields.put(SecureStorage.RecordField.TSN.getTag(), value);
            break;
         case USER_TOKEN_ID:
            recordFields.put(SecureStorage.RecordField.UTI.getTag(), value);
            break;
         case TOKEN_TYPE:
            recordFields.put(SecureStorage.RecordField.TOKENTYPE.getTag(), value);
            stateB = (stateA + 115) % 128;
            break;
         case VIC_ATC:
            recordFields.put(SecureStorage.RecordField.VICATC.getTag(), value);
            break;
         case VIC_TC:
            recordFields.put(SecureStorage.RecordField.VICTC.getTag(), value);
            stateB = (stateA + 33) % 128;
            break;
         case FINGERPRINT:
            recordFields.put(SecureStorage.RecordField.FINGERPRINT.getTag(), value);
            break;
         case KEY_SIZE:
            recordFields.put(SecureStorage.RecordField.KEYLENGTH.getTag(), value);
            stateB = (stateA + 75) % 128;
            break;
         case KEK_SALT:
            recordFields.put(SecureStorage.RecordField.SALTKEK.getTag(), value);
            stateA = (stateB + 117) % 128;
            break;
         // This method applies no transformation to the key bytes; any wrapping or unwrapping
         // happens in a caller such as EncryptedTokenStorage.put2.
         case KEY:
            recordFields.put(SecureStorage.RecordField.KEY.getTag(), value);
            stateB = (stateA + 99) % 128;
            break;
         case AUTHENTICATION:
            recordFields.put(SecureStorage.RecordField.AUTHENTICATION.getTag(), value);
            stateB = (stateA + 53) % 128;
            break;
         case PROVISIONING_PROTOCOL_VERSION:
            recordFields.put(SecureStorage.RecordField.PPVERSION.getTag(), value);
            break;
         case IV_AWK:
            recordFields.put(SecureStorage.RecordField.IV_AWK.getTag(), value);
            break;
         case SECURE_SCHEME_VERSION:
            recordFields.put(SecureStorage.RecordField.VSS.getTag(), value);
            break;
         case IV:
            recordFields.put(SecureStorage.RecordField.IV.getTag(), value);
            break;
         case DYNAMIC_SALT:
            recordFields.put(SecureStorage.RecordField.SALTDYN.getTag(), value);
            break;
         // A parameter without a case here throws IdpRuntimeException before anything is stored.
         default:
            throw new IdpRuntimeException(decodeString(new int[]{1011164618, 1381457544, 1850091279, 123532763}, 27).intern());
      }

      // value is handed on without a copy made here.
      tokenStore.storeEntries(tokenName, recordFields);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public byte[] read(TokenParameter what) throws IdpStorageException {
      // Fails with IllegalArgumentException when the record name is null, before any SecureStorage
      // call.
      requireNonNull(tokenName, "token name must not be null");
      // Each case reads the tag that put2 writes for the same parameter, so a value stored by put2
      // comes back from readBytes; block cases only add stateA or stateB updates after reading.
      switch (what) {
         case TOKEN_UUID:
            return tokenStore.readBytes(tokenName, SecureStorage.RecordField.TOKEN_UUID.getTag());
         case COUNTER:
            return tokenStore.readBytes(tokenName, SecureStorage.RecordField.COUNTER.getTag());
         case TOKEN_SEQUENCE_NUMBER:
            return tokenStore.readBytes(tokenName, SecureStorage.RecordField.TSN.getTag());
         case USER_TOKEN_ID: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.UTI.getTag());
            stateB = (stateA + 27) % 128;
            return value;
         }
         case TOKEN_TYPE:
            return tokenStore.readBytes(tokenName, SecureStorage.RecordField.TOKENTYPE.getTag());
         case VIC_ATC: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.VICATC.getTag());
            stateA = (stateB + 85) % 128;
            return value;
         }
         case VIC_TC: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.VICTC.getTag());
            stateB = (stateA + 33) % 128;
            return value;
         }
         case FINGERPRINT:
            return tokenStore.readBytes(tokenName, SecureStorage.RecordField.FINGERPRINT.getTag());
         case KEY_SIZE: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.KEYLENGTH.getTag());
            stateA = (stateB + 27) % 128;
            return value;
         }
         case KEK_SALT: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.SALTKEK.getTag());
            stateA = (stateB + 87) % 128;
            return value;
         }
         // KEY comes back as stored; any decryption is left to a wrapper such as
         // EncryptedTokenStorage.read.
         case KEY:
            return tokenStore.readBytes(tokenName, SecureStorage.RecordField.KEY.getTag());
         case AUTHENTICATION: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.AUTHENTICATION.getTag());
            stateA = (stateB + 49) % 128;
            return value;
         }
         case PROVISIONING_PROTOCOL_VERSION: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.PPVERSION.getTag());
            stateA = (stateB + 115) % 128;
            return value;
         }
         case IV_AWK:
            return tokenStore.readBytes(tokenName, SecureStorage.RecordField.IV_AWK.getTag());
         case SECURE_SCHEME_VERSION:
            return tokenStore.readBytes(tokenName, SecureStorage.RecordField.VSS.getTag());
         case IV: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.IV.getTag());
            stateA = (stateB + 103) % 128;
            return value;
         }
         case DYNAMIC_SALT: {
            byte[] value = tokenStore.readBytes(tokenName, SecureStorage.RecordField.SALTDYN.getTag());
            stateA = (stateB + 29) % 128;
            return value;
         }
         default:
            // Uses the same data as put2's default, so an unmapped parameter fails with the same
            // message in both directions.
            throw new IdpRuntimeException(decodeString(new int[]{1011164618, 1381457544, 1850091279, 123532763}, 27).intern());
      }
   }

   static {
      initConstants();
      stateA = 0;
      stateB = 1;
   }
}
