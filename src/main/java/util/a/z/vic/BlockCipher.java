/*
 * Contract for encrypting and decrypting one block under a caller-supplied key.
 */
package util.a.z.vic;

public interface BlockCipher {
    byte[] encryptBlock(byte[] key, byte[] plaintext);
    byte[] decryptBlock(byte[] key, byte[] ciphertext);
}
