/*
 * Stores token parameters through a reader and writer pair, encrypting the sensitive ones on the
 * way. put2 pads a sensitive value with random bytes when its id calls for it, encrypts it with a
 * key derived per call from the stored dynamic salt, and writes it to the sink. read reverses
 * this: it decrypts, then cuts padded values back to their fixed record length. Key derivation
 * runs on a delegate object through reflectively looked-up methods, and the delegate is primed
 * once with the scheme version at construction. Other parameters pass through unchanged.
 */
package util.a.z.vic;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import util.checks.ByteStrings;
import util.random.CipherBase;
import util.random.CipherUtil;
import util.random.CipherUtil.PadMode;
import util.sdk.core.derivation.KeyDerivation;
import util.sdk.core.storage.SecureStorage.RecordField;
import util.config3.DestroyableSecretKey;
import util.bio.store.ClassResolver;
import util.sdk.core.text.BlockCipher;
import util.credential.TokenParameter;
import util.credential.TokenReader;
import util.credential.TokenWriter;

public class SecureTokenStorage implements TokenStorage {
   /**
    * Key table for decodeString, filled once by the static initializer; each decode works on a
    * clone, so this array itself is not handed to BlockCipher.transform.
    */
   private static int[] codeTable = null;
   // Counters updated along the code paths; their values are never used for results.
   private static int flowState;
   private static int flowSeed;

   static {
      initTable();
      flowState = 0;
      flowSeed = 1;
   }

   private TokenReader source;
   private TokenWriter sink;
   private CipherBase cipherEngine = null;
   private Object delegate = null;
   /**
    * Read once in the constructor and passed to the delegate both at priming and at every key
    * derivation, so this instance keeps using the version it saw at construction.
    */
   private byte[] schemeVersion = null;

   public SecureTokenStorage(TokenReader source, TokenWriter sink) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
      this(source, sink, (Object)null);
   }

   /**
    * Both streams are required; a null delegate falls back to KeyDerivation.defaultInstance(). The
    * delegate is primed before the constructor returns, so a failure there surfaces from
    * construction.
    */
   public SecureTokenStorage(TokenReader source, TokenWriter sink, Object delegate) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
      if(source == null) {
         throw new IllegalArgumentException(decodeString(new int[]{239351066, -152745882, 100033736, 121467102, 2005234078, -739916695, -2073635, -462065718, 37819078, 376897317, 775484538, 362847369, -738862421, 444871948, 2013329402, -290863435}, 31).intern());
      } else if(sink == null) {
         throw new IllegalArgumentException(decodeString(new int[]{239351066, -152745882, 100033736, 121467102, -2071578938, -1698602875, 497533747, -447391301, 703873602, 519100222, 81828276, 2044142121, 388070390, -1427360098, 1680843181, -1677400099}, 32).intern());
      } else {
         this.source = source;
         this.sink = sink;
         this.cipherEngine = CipherBase.create(3);
         // Must be read before initDelegate, which hands this value to the delegate.
         this.schemeVersion = source.read(TokenParameter.SECURE_SCHEME_VERSION);
         this.delegate = delegate == null?KeyDerivation.defaultInstance():delegate;
         this.initDelegate();
      }
   }

   /**
    * Sorts parameters into those kept in plain form and those encrypted. The plain set includes
    * DYNAMIC_SALT and IV, which encryption itself reads, so they are available without a key. An
    * id in neither list throws.
    */
   private boolean isSensitive(TokenParameter id) {

      switch(id) {
      case DYNAMIC_SALT:
      case IV:
      case TOKEN_TYPE:
      case SECURE_SCHEME_VERSION:
      case AUTHENTICATION:
      case TOKEN_UUID:
      case IV_AWK:
         return false;
      case FINGERPRINT:
      case PROVISIONING_PROTOCOL_VERSION:
      case COUNTER:
      case TOKEN_SEQUENCE_NUMBER:
      case KEY_SIZE:
      case KEK_SALT:
      case USER_TOKEN_ID:
      case KEY:
      case VIC_ATC:
      case VIC_TC:
         return true;
      default:
         throw new IdpRuntimeException(decodeString(new int[]{-950090891, 1010876865, 751210892, -782952731, 1967643128, -250194262, 42713427, 712506675, 17528491, 1954993160, 247592506, -1326256011, -1916518988, 243068277}, 27).intern());
      }
   }

   /**
    * Only called after isSensitive returned true; every sensitive id is covered here, and KEY
    * alone is stored without padding.
    */
   private boolean isPadded(TokenParameter id) {

      switch(id) {
      case KEY:
         return false;
      case FINGERPRINT:
      case PROVISIONING_PROTOCOL_VERSION:
      case COUNTER:
      case TOKEN_SEQUENCE_NUMBER:
      case KEY_SIZE:
      case KEK_SALT:
      case USER_TOKEN_ID:
      case VIC_ATC:
      case VIC_TC:
         return true;
      default:
         throw new IdpRuntimeException(decodeString(new int[]{-950090891, 1010876865, 751210892, -782952731, 1967643128, -250194262, 42713427, 712506675, 17528491, 1954993160, 247592506, -1326256011, -1916518988, 243068277}, 27).intern());
      }
   }

   /**
    * Returns the fixed record length for each padded id, which read uses to cut decrypted data
    * back; its cases match exactly the true branch of isPadded.
    */
   private int fieldIdFor(TokenParameter id) {

      switch(id) {
      case FINGERPRINT:
         return RecordField.FINGERPRINT.getLength();
      case PROVISIONING_PROTOCOL_VERSION:
         return RecordField.PPVERSION.getLength();
      case COUNTER:
         return RecordField.COUNTER.getLength();
      case TOKEN_SEQUENCE_NUMBER:
         return RecordField.TSN.getLength();
      case KEY_SIZE:
         return RecordField.KEYLENGTH.getLength();
      case KEK_SALT:
         return RecordField.SALTKEK.getLength();
      case USER_TOKEN_ID:
         return RecordField.UTI.getLength();
      case VIC_ATC:
         return RecordField.VICATC.getLength();
      case VIC_TC:
         return RecordField.VICTC.getLength();
      default:
         throw new IdpRuntimeException(decodeString(new int[]{-950090891, 1010876865, 751210892, -782952731, 1967643128, -250194262, 42713427, 712506675, 17528491, 1954993160, 247592506, -1326256011, -1916518988, 243068277}, 27).intern());
      }
   }

   // Hands the scheme version to the delegate through its reflectively resolved class.
   private void initDelegate() {
      try {
         Object target = this.delegate;
         byte[] version = this.schemeVersion;

         try {
            Object[] args = new Object[]{version};
            ((Class)ClassResolver.resolve((byte)-11, -1041177680, 186998981, (short)88, -18)).getMethod("c", byte[].class).invoke(target, args);
            return;
         } catch (Throwable invocationError) {
            // Method.invoke wraps the callee's exception, so getCause rethrows the original one.
            throw invocationError.getCause();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Pads with random bytes to a multiple of the IV length, as block encryption needs; read strips
    * this with copyFixedChecked.
    */
   byte[] wrapRandom(byte[] value) {
      return CipherUtil.padToMultiple(PadMode.RANDOM, value, RecordField.IV.getLength(), true);
   }

   // Derives the storage key from the salt through the delegate.
   DestroyableSecretKey wrapKey(byte[] salt) throws PasswordManagerException {
      try {
         byte[] secret = null;

         try {
            secret = KeyDerivation.loadSecret();
            Object target = this.delegate;
            byte[] version = this.schemeVersion;
            byte[] keyBytes;

            try {
               // The delegate's method d takes scheme version, salt and loaded secret, in that
               // order, and returns raw key bytes; the secret is cleared in finally whether or not
               // derivation succeeds.
               Object[] args = new Object[3];
               args[2] = secret;
               args[1] = salt;
               args[0] = version;
               keyBytes = (byte[])((Class)ClassResolver.resolve((byte)-11, -1041177680, 186998981, (short)88, -18)).getMethod("d", byte[].class, byte[].class, byte[].class).invoke(target, args);
            } catch (Throwable invocationError) {
               throw invocationError.getCause();
            }

            String keyAlgorithm = decodeString(new int[]{-609180799, 1764721921}, 3).intern();
            return new DestroyableSecretKey(keyBytes, keyAlgorithm);
         } finally {
            ByteStrings.clearBytes(secret);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Decrypts stored ciphertext: it loads the dynamic salt and IV from the source, derives a fresh
    * key and calls the cipher's decrypt. The key is destroyed in finally even if decryption
    * throws.
    */
   private byte[] encryptValue(byte[] cipherText) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
      DestroyableSecretKey keyObj = null;

      byte[] result;
      try {
         byte[] dynamicSalt = this.source.read(TokenParameter.DYNAMIC_SALT);
         byte[] iv = this.source.read(TokenParameter.IV);
         keyObj = this.wrapKey(dynamicSalt);
         result = this.cipherEngine.decrypt(keyObj, cipherText, iv);
      } finally {
         if(keyObj != null) {
            keyObj.destroy();
         }

      }

      return result;
   }

   /**
    * Encrypts with the same salt, IV and derived key that encryptValue uses, so a value written by
    * put2 decrypts under read as long as DYNAMIC_SALT and IV are unchanged.
    */
   private byte[] decryptValue(byte[] plainText) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
      DestroyableSecretKey keyObj = null;

      byte[] result;
      try {
         byte[] dynamicSalt = this.source.read(TokenParameter.DYNAMIC_SALT);
         byte[] iv = this.source.read(TokenParameter.IV);
         keyObj = this.wrapKey(dynamicSalt);
         result = this.cipherEngine.encrypt(keyObj, plainText, iv);
      } finally {
         if(keyObj != null) {
            keyObj.destroy();
         }

      }

      return result;
   }

   @Override
   public void put2(TokenParameter id, byte[] value) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
      if(value == null) {
         throw new IllegalArgumentException(decodeString(new int[]{1203353017, -770428219, -704577484, -1443461278, 81828276, 2044142121, 388070390, -1427360098, 1680843181, -1677400099, -1584017421, 1798199788, -1182955359, -676532563, 2028003644, -49100311}, 29).intern());
      } else {
         if(this.isSensitive(id)) {
            flowState = (flowSeed + 19) % 128;
            byte[] padded = null;
            byte[] decrypted = null;

            try {
               if(this.isPadded(id)) {
                  flowState = (flowSeed + 75) % 128;
                  padded = this.wrapRandom(value);
                  value = padded;
               }

               decrypted = this.decryptValue(value);
               value = decrypted;
            } finally {
               ByteStrings.clearBytes(padded);
            }

            flowSeed = (flowState + 19) % 128;
         }

         this.sink.put2(id, value);
      }
   }

   @Override
   public byte[] read(TokenParameter id) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
      byte[] data = this.source.read(id);
      if(this.isSensitive(id)) {
         data = this.encryptValue(data);
         if(this.isPadded(id)) {
            int size = this.fieldIdFor(id);
            data = CipherUtil.copyFixedChecked(PadMode.RANDOM, data, size, true);
         }
      }

      return data;
   }

   static void initTable() {
      codeTable = new int[]{1718274568, -1957342881, -755472360, -34589407, -261009445, -535366542, -84645470, -48830175, -473722182, 188097303, -890974198, -1256031246, -1500982250, 1586210639, -184902260, -2038468982, -2104070173, -184728586};
   }

   // Decodes an obfuscated string constant, two ints (four chars) at a time.
   private static String decodeString(int[] data, int length) {
      // Every two ints yield four chars, so the buffer holds data.length * 2 chars; with 16 ints
      // that is 32, and a length of 31 keeps the first 31.
      char[] out = new char[data.length << 1];
      int[] table = (int[])codeTable.clone();
      flowState = (flowSeed + 9) % 128;

      for(int i = 0; i < data.length; ++i) {
         if(i > 0) {
            flowState = (flowSeed + 65) % 128;
         }
         char[] chunk = new char[4];
         chunk[0] = (char)(data[i] >>> 16);
         chunk[1] = (char)data[i];
         chunk[2] = (char)(data[i + 1] >>> 16);
         chunk[3] = (char)data[i + 1];
         BlockCipher.transform(chunk, table, false);
         out[i << 1] = chunk[0];
         out[(i << 1) + 1] = chunk[1];
         out[(i << 1) + 2] = chunk[2];
         out[(i << 1) + 3] = chunk[3];
         flowState = (flowSeed + 109) % 128;
         // This second increment makes the loop step over the pair it has just consumed.
         ++i;
      }

      return new String(out, 0, length);
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
