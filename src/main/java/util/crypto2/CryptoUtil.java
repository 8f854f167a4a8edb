/*
 * Wraps Bouncy Castle primitives and project cipher helpers behind static byte-array methods:
 * triple-DES key generation, HMAC and plain digests, RSA encryption with PKCS#1 or OAEP padding,
 * block encryption and decryption under keys derived by Pbkdf2, an 8-byte check value and block
 * padding. Several symmetric paths check that a length is a multiple of 8, derive or build a key,
 * delegate to BlockCipher or CipherBase, and hand intermediate bytes to ByteStrings.clearBytes in
 * a finally block. Error messages and algorithm names come from decodeString, which reads the
 * static tables that the static initializer fills through initTables before any method can run.
 */
package util.crypto2;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.KeyGenerationParameters;
import util.checks.ByteStrings;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.encodings.OAEPEncoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import util.checked.WrappedException;
import org.bouncycastle.crypto.generators.DESedeKeyGenerator;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import util.config3.DestroyableSecretKey;
import org.bouncycastle.crypto.macs.HMac;
import util.random.CipherBase;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import util.hex.ByteArrayCallback;
import util.idp.core.ResultException;

public class CryptoUtil {
   private static short[] shortTable;
   private static int baseOffset;
   private static int shiftKey;
   private static byte[] byteTable;
   private static int charBase;
   private static int stateA;
   private static int stateB;

   // Rebuilds a string from the static tables; a shifted length of -1 means the length is stored in the table.
   private static String decodeString(int index, byte xorKey, int length, int charOffset, short shift) {
      // Characters are built as a running sum: the first is charBase plus charOffset, and each
      // later one adds a table entry, shifted by shift and XORed with xorKey, to the previous
      // character. byteTable is used whenever it is non-null, otherwise shortTable, and a count of
      // zero or less yields an empty string.
      StringBuilder builder = new StringBuilder();
      int count = length + shiftKey;
      boolean lengthInTable = count == -1;
      if (lengthInTable) {
         if (byteTable != null) {
            count = (byte) (byteTable[baseOffset + index] + shiftKey);
         } else {
            count = (short) (shortTable[baseOffset + index] + shiftKey);
         }
      }

      if (count > 0) {
         // Points at the last entry of the string's span and reads backwards; when the length
         // itself is stored at baseOffset plus index, the extra 1 skips past that entry.
         int position = baseOffset + (index + count - 2) + (lengthInTable ? 1 : 0);
         char current = (char) (charBase + charOffset);
         builder.append(current);

         for (int decoded = 1; decoded < count; decoded++) {
            if (byteTable != null) {
               // Casting the shifted entry back to byte wraps it before the XOR, and char addition
               // wraps modulo 65536.
               current += (byte) (byteTable[position] + shift) ^ xorKey;
            } else {
               current += (short) (shortTable[position] + shift) ^ xorKey;
            }
            position--;
            builder.append(current);
         }
      }
      return builder.toString();
   }


   public static byte[] generateKey(final ByteArrayCallback callback) {
      DESedeKeyGenerator generator = new DESedeKeyGenerator();
      // The generator draws its key bytes through nextBytes, so the callback, filling the buffer
      // in place, decides the key material.
      SecureRandom random = new SecureRandom() {

         @Override
         public void nextBytes(byte[] bytes) {
            callback.onData(bytes);
            
         }
      };
      // Strength 168 asks for a three-key triple-DES key of 24 bytes.
      generator.init(new KeyGenerationParameters(random, 168));
      return generator.generateKey();
   }
   
   public static byte[] decrypt(byte[] key, byte[] data) throws WrappedException {
      // Rejects a key argument whose length is not a multiple of 8 before any derivation work is
      // done.
      if (key.length % 8 > 0) {
         throw new IllegalArgumentException(decodeString(-1897427492, (byte) 53, -13, -1480382077, (short) 56).intern());
      }
      byte[] derived = null;
      try {
         // The bytes derived from data key decryptBlock, and the key argument is what gets
         // decrypted; finally passes them to clearBytes whether decryption succeeds or throws, and
         // derived is still null there if derivation itself fails.
         derived = Pbkdf2.deriveKey(data);
         return decryptBlock(derived, key);
      } finally {
         ByteStrings.clearBytes(derived);
      }
   }
   
   public static byte[] encryptWithMode(byte[] data, byte[] key, byte[] vector)
         throws WrappedException {
      return CipherBase.create(5).encrypt(new DestroyableSecretKey(key, "AES"), data, vector);
   }
   

   public static byte[] computeMac(String digestName, byte[] key, byte[] data) {
      Digest digest = createEngine(digestName);
      HMac mac = new HMac(digest);
      mac.init(new KeyParameter(key));
      mac.update(data, 0, data.length);
      byte[] result = new byte[digest.getDigestSize()];
      mac.doFinal(result, 0);
      return result;
   }
   
   public static byte[] decryptCbc(byte[] key, byte[] data)
         throws WrappedException {
      return runCipher(false, key, data);
   }
   
   public static byte[] encrypt(byte[] key, byte[] data)
         throws WrappedException {
      return runCipher(true, key, data);
   }
   
   /**
    * Shared body of encrypt and decryptCbc: data feeds Pbkdf2, the result keys a BlockCipher, and
    * the key argument is the text transformed, so both directions accept only multiples of 8
    * bytes.
    */
   private static byte[] runCipher(boolean forEncryption, byte[] key, byte[] data)
         throws WrappedException {
      if (key.length % 8 > 0) {
         throw new IllegalArgumentException(decodeString(-1897427492, (byte) 53, -13, -1480382077, (short) 56).intern());
      }
      byte[] transformed = null;

      try {
         transformed = Pbkdf2.deriveKey(data);

         BlockCipher cipher = new BlockCipher(transformed, true);
         if (forEncryption) {
            int counter = stateA + 67;
            stateB = counter % 128;
            return cipher.encrypt(key);
         } else {
            byte[] result = cipher.decrypt(key);
            int counter = stateB + 7;
            stateA = counter % 128;
            return result;
         }
      } finally {
         ByteStrings.clearBytes(transformed);
      }
   }
   

   /**
    * Same shape as decrypt but in the encrypt direction: iv feeds Pbkdf2, and data, checked to be
    * a multiple of 8, is encrypted under the derived bytes.
    */
   public static byte[] unwrap(byte[] data, byte[] iv) throws WrappedException {
      if (data.length % 8 > 0) {
         throw new IllegalArgumentException(decodeString(-1897427492, (byte) 53, -13, -1480382077, (short) 56).intern());
      }
      byte[] salt = null;
      try {
         salt = Pbkdf2.deriveKey(iv);
         return encryptBlock(salt, data);
      } finally {
         ByteStrings.clearBytes(salt);
      }
   }
   
   /**
    * Example: an 8-byte key with 16-byte data passes both checks, while an 8-byte key with 12-byte
    * data fails the second.
    */
   public static byte[] checksum8(byte[] key, byte[] data) throws WrappedException {
      if (key.length != 8) {
         throw new IllegalArgumentException(decodeString(-1897427457, (byte) 104, -25, -1480382077, (short) -76).intern());
      }
      
      if (data.length % 8 != 0) {
         throw new IllegalArgumentException(decodeString(-1897427492, (byte) 53, -13, -1480382077, (short) 56).intern());
      }
      
      byte[] ciphertext = null;

      try {
         ciphertext = BlockCipher.create(key).encrypt(data);
         byte[] signature = new byte[8];
         // Copies the final 8 bytes out before finally hands the ciphertext to clearBytes, so the
         // returned array has its own storage.
         System.arraycopy(ciphertext, ciphertext.length - 8, signature, 0, 8);
         return signature;
      } finally {
         ByteStrings.clearBytes(ciphertext);
      }
   }
   

   /**
    * Parses keyData as an encoded public key and runs one PKCS#1 v1.5 block in the encrypt
    * direction, so ciphertext must fit in a single RSA block; any parse or padding failure is
    * rethrown as ResultException with the original as cause.
    */
   public static byte[] decryptStream(byte[] keyData, byte[] ciphertext) {
      try {
         AsymmetricKeyParameter keyObj = PublicKeyFactory.createKey(keyData);
         AsymmetricBlockCipher engine = new PKCS1Encoding(new RSAEngine());
         engine.init(true, keyObj);
         return engine.processBlock(ciphertext, 0, ciphertext.length);
      } catch (Exception error) {
         throw new ResultException(decodeString(-1897427436, (byte) 55, -31, -1480382073, (short) -32).intern(), error);
      }
   }
   

   /**
    * Compares the name case-sensitively against three decoded names, mapping them to SHA-1,
    * SHA-256 and SHA-512 in that order; any other name throws IllegalArgumentException, and a null
    * name throws NullPointerException from equals.
    */
   private static Digest createEngine(String name) {
      if (name.equals(decodeString(-1897427421, (byte) 11, -42, -1480382069, (short) -20).intern())) {
         int counter = stateB + 53;
         stateA = counter % 128;
         return new SHA1Digest();
      } else if (name.equals(decodeString(-1897427417, (byte) 106, -40, -1480382069, (short) -70).intern())) {
         return new SHA256Digest();
      } else if (name.equals(decodeString(-1897427411, (byte) -100, -40, -1480382069, (short) 30).intern())) {
         return new SHA512Digest();
      } else {
         throw new IllegalArgumentException(decodeString(-1897427405, (byte) 107, -25, -1480382079, (short) -16).intern());
      }
   }
   

   /**
    * Hashes only the given range of data with a fresh Digest per call; offset and length go to
    * update unchecked.
    */
   public static byte[] digestSlice(String algorithm, byte[] data, int offset,
         int length) {
      Digest digest = createEngine(algorithm);

      digest.update(data, offset, length);

      byte[] digestValue = new byte[digest.getDigestSize()];
      digest.doFinal(digestValue, 0);
      return digestValue;
   }
   
   /**
    * Wraps key as an AES key and passes data and vector to the CipherBase instance selected by 5.
    */
   public static byte[] encryptWithIv(byte[] data, byte[] key, byte[] vector)
         throws WrappedException {
      return CipherBase.create(5).encrypt(new DestroyableSecretKey(key, "AES"), data, vector);
   }
   

   public static byte[] decryptBlock(byte[] key, byte[] data)
         throws WrappedException {
      return new BlockCipher(key).decrypt(data);
   }
   

   /**
    * Encrypts data with vector through CipherBase instance 3, under key labelled with a decoded
    * algorithm name.
    */
   public static byte[] signWithKey(byte[] data, byte[] key, byte[] vector) {
      DestroyableSecretKey secretKey = new DestroyableSecretKey(key,
            decodeString(-1897427459, (byte) -54, -44, -1480382087, (short) -113).intern());
      return CipherBase.create(3).encrypt(secretKey, data, vector);
   }
   
   public static byte[] encryptBlock(byte[] key, byte[] data)
         throws WrappedException {
      return new BlockCipher(key).encrypt(data);
   }

   /**
    * Builds a public RSA key, with false marking it non-private, from unsigned big-endian modulus
    * and exponent bytes, then applies OAEP in the encrypt direction.
    */
   public static byte[] rsaDecrypt(final byte[] seedData, byte[] exponentData,
         byte[] modulusData, byte[] payload) throws WrappedException {
      RSAKeyParameters keyParams = new RSAKeyParameters(false, new BigInteger(1,
            modulusData), new BigInteger(1, exponentData));

      AsymmetricBlockCipher engine = new OAEPEncoding(new RSAEngine());
      // Supplies the given seed bytes in place of random padding.
      SecureRandom seedBytes = new SecureRandom() {

         @Override
         public void nextBytes(byte[] bytes) {
            // seedData must be at least as long as each request or arraycopy throws; a fixed seed
            // gives the same output for the same key and payload.
            System.arraycopy(seedData, 0, bytes, 0, bytes.length);

         }

      };

      engine.init(true, new ParametersWithRandom(keyParams, seedBytes));
      try {
         return engine.processBlock(payload, 0, payload.length);
      } catch (InvalidCipherTextException error) {
         // Only InvalidCipherTextException is wrapped here; runtime errors from the engine
         // propagate unchanged.
         throw new WrappedException(error.getMessage(), error);
      }
   }

   /**
    * Counterpart of signWithKey in the decrypt direction: iv supplies the key bytes and key is
    * passed as the third argument.
    */
   public static byte[] macWithIv(byte[] data, byte[] iv, byte[] key) {
      DestroyableSecretKey secretKey = new DestroyableSecretKey(iv,
            decodeString(-1897427459, (byte) -54, -44, -1480382087, (short) -113).intern());
      return CipherBase.create(3).decrypt(secretKey, data, key);
   }

   /**
    * Example: blockSize 8 and 13-byte data give padCount 3 and a 16-byte copy ending in
    * bytes[0..2]; data already a multiple is returned as the same array, and bytes needs at least
    * padCount entries.
    */
   public static byte[] padToBlockSize(int blockSize, byte[] data, byte[] bytes) {
      if (data.length % blockSize != 0) {
         int padCount = blockSize - data.length % blockSize;
         byte[] padded = new byte[data.length + padCount];
         System.arraycopy(data, 0, padded, 0, data.length);

         for (int index = 0; index < padCount; ++index) {
            padded[data.length + index] = bytes[index];
         }
         data = padded;
      }
      return data;
   }

   static {
      // Runs once at class initialisation, filling the tables before stateA and stateB are set and
      // before any method can call decodeString.
      initTables();
      stateA = 0;
      stateB = 1;
   }
   
   /**
    * Sets the character base, the offset that turns the large negative indexes passed to
    * decodeString into table positions, the byte table, and the shift added to each length
    * argument.
    */
   static void initTables() {
      charBase = 1480382152;
      baseOffset = 1897427492;
      byteTable = new byte[] { -11, 87, -118, 66, 86, -108, -111, -6, -120, 5,
            -118, 5, 64, 86, -2, 63, 81, -107, -118, -5, -6, -120, 46, 85, -119,
            0, -108, 4, -108, 65, 90, -23, -9, 53, 63, -68, 31, -73, 118, 32,
            -36, -21, -70, -69, -23, -121, 28, -24, -79, -35, -83, -35, 112, 27,
            -56, -66, -24, -18, 84, 95, -20, -111, -91, -24, 81, -30, 68, -8,
            90, -30, 54, 35, -5, 6, 18, -79, -81, -75, -52, -39, -27, 127, 66,
            118, 82, 71, 75, 126, -81, 112, -84, 120, 115, -96, 112, 58, -29,
            -82, -119, -126, 83, -25, -96, -90, 112, -112, 115, 94, 0, 0, 0, 0,
            0, 0, 0, 0 };
      shiftKey = 47;
   }
}
