/*
 * Builds provisioning requests and checks provisioning responses for protocol version 3.
 * createProtocol draws a 16-byte seed and a 16-byte nonce and hands them to buildMessage.
 * buildMessage packs them with the BCD-packed MSISDN and the UTC time into a 48-byte buffer and
 * passes it, the public key and exponent to CryptoUtil. parseResponse first checks a 32-byte MAC
 * made with the message's secondary key, then decrypts with its primary key and unpacks a fixed
 * header into a ProvisioningV3Session. Every working byte array is wiped in a finally block, and
 * the static fields feed decodeString, which builds every exception message.
 */
package util.provisioning;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.core.util.Tools;
import com.welrotec.idp.mobile.otp.provisioning.MobileProvisioningProtocol;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.checks.SecureText;
import util.config3.DestroyableSecretKey;
import util.crypto2.CryptoUtil;
import util.random.CipherBase;
import util.random.CipherUtil;
import util.random.SecureRandomSource;
import util.tlv2.BcdUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ProvisioningCodecV3 extends ProtocolFactory2 {

    /**
     * Response payload lengths that parseResponse accepts; isKnownLength compares against these
     * and any other length is rejected before parsing.
     */
    private static final int[] knownLengths =
            {
            };

    public static byte getKeyLength( )
    {
        return (byte) 16;
    }

    /**
     * Linear scan that is true only on an exact match with an entry of knownLengths.
     */
    public static boolean isKnownLength(int length)
    {
        boolean lengthOk = false;
        for (int validLen : knownLengths)
        {
            if (length == validLen)
            {
                lengthOk = true;
                break;
            }
        }
        return lengthOk;
    }

    @Override
    public ProtocolMessage createProtocol(SecureString msisdn, byte [] publicKey, byte [] publicKeyExponent, SecureRandomSource random)
    		throws WrappedException{
                // All four inputs must be non-null; otherwise IllegalArgumentException is thrown
                // before any random bytes are drawn.
                if ( msisdn != null && publicKey != null && publicKeyExponent != null && random != null   ){
                    // The seed becomes the request id in buildMessage, so payload offsets there
                    // are 0 for it and 16 for the nonce.
                    final SecureText seed = new SecureText(random.nextBytes(16), true);
                    final SecureText nonce = new SecureText(random.nextBytes(16), true);
                    return buildMessage(msisdn, publicKey, publicKeyExponent, random, seed, nonce);
                } else {
                    throw new IllegalArgumentException(decodeString(new char[]{}).intern());
                }

    }

    /**
     * input must be a SecureText or the cast throws ClassCastException. Offsets come from the
     * actual array lengths: 16-byte id at 0, 16-byte nonce at 16, packed MSISDN at 32, time at 40,
     * filling all 48 bytes. Longer inputs make arraycopy throw.
     */
    public ProtocolMessage buildMessage(SecureString input, byte [] publicKey, byte [] publicKeyExponent, SecureRandomSource random, SecureString requestId, SecureString nonce)
    		throws WrappedException{
        byte[] seed = null;
        byte[] nonce1 = null;
        byte[] packedMsisdn = null;
        // request id (16) + nonce (16) + packed MSISDN (8) + UTC time (8)
        byte[] payload1 = new byte[48];
        byte[] randomKey = null;
        byte[] result = null;
        SecureText msisdnText = (SecureText)input;
        byte[] msisdn = msisdnText.toByteArray();
        try {
        	// The packed MSISDN is copied whole after the id and nonce, so it must be 8 bytes for
        	// the time to fit at offset 40.
        	packedMsisdn = BcdUtil.packBcd(msisdn, 2, 14, 8, true);
            final long now = Tools.getUtc();
            // The time is written as 8 big-endian bytes, most significant first.
            final ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(now);

            seed = requestId.toByteArray();
            nonce1 = nonce.toByteArray();
            System.arraycopy(seed, 0, payload1, 0, seed.length);
            System.arraycopy(nonce1, 0, payload1, seed.length, nonce1.length);
            System.arraycopy(packedMsisdn, 0, payload1, seed.length + nonce1.length, packedMsisdn.length);
            System.arraycopy(buffer.array(), 0, payload1, seed.length + nonce1.length + packedMsisdn.length, 8);

            // 20 fresh random bytes go to CryptoUtil with the key and payload and are wiped in the
            // finally block.
            randomKey = random.nextBytes(20);
            result = CryptoUtil.rsaDecrypt(randomKey, publicKey, publicKeyExponent, payload1);
            return new ProtocolMessage(MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion(), requestId,  nonce, result);
        } finally {
            ByteStrings.clearBytes(payload1);
            ByteStrings.clearBytes(packedMsisdn);
            ByteStrings.clearBytes(randomKey);
            ByteStrings.clearBytes(seed);
            ByteStrings.clearBytes(nonce1);
            ByteStrings.clearBytes(msisdn);
        }
    }

    public ProvisioningV3Session parseResponse(ProtocolMessage message, ProtocolPayload receivedPayload)
    {
                // Requires a non-null message and payload bytes, a version-3 message and a payload
                // length listed in knownLengths; otherwise IllegalArgumentException.
                if ( message != null &&
                		receivedPayload != null && receivedPayload.getBytes() != null &&
                   MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion() == message.getVersion() && isKnownLength(receivedPayload.getBytes().length)){
        	    	// the last 32 bytes of the payload are its MAC
        	    	final int expectedMacOffset = receivedPayload.getBytes().length - 32;
        	    	byte[] encPayload = null;
        	    	byte[] actualMac = null;
        	    	byte[] secretKey = null;
        	    	byte[] macKey = null;
        	    	byte[] expectedMac = null;
        	    	byte[] decryptedPayload = null;
        	    	byte[] seedExtr = null;
        	    	byte[] nonce = null;
        	    	try{
        	        	// Splits the payload, for example 80 bytes into 48 bytes of ciphertext
        	        	// [0,48) and a 32-byte MAC [48,80).
        	        	encPayload = ByteStrings.copyByteRange(receivedPayload.getBytes(), 0, expectedMacOffset);
        	        	actualMac = ByteStrings.copyByteRange(receivedPayload.getBytes(), expectedMacOffset, receivedPayload.getBytes().length);
        	        	// The primary key decrypts and the secondary key authenticates; both come
        	        	// from the request message.
        	        	secretKey = message.getPrimaryKey().toByteArray();
        	        	macKey = message.getSecondaryKey().toByteArray();
        	        	expectedMac = CryptoUtil.computeMac(decodeString(new char[]{}).intern(), macKey, encPayload);
        	        	// Checking the MAC before decrypting means tampered data is rejected
        	        	// before any decryption.
        	        	if(expectedMac.length != actualMac.length){
        	        		throw new IdpRuntimeException(decodeString(new char[]{}).intern());
        	        	}
        	    	    if(!Arrays.equals(expectedMac, actualMac)){
        	    	    	throw new IdpRuntimeException(decodeString(new char[]{}).intern());
        	    	    }
        	    	    CipherBase aesBase = CipherBase.create(3);
        	    	    // A zero-filled IV one cipher block long.
        	    	    byte[] iv = new byte[aesBase.getBlockSize()];
        	    	    DestroyableSecretKey key = new DestroyableSecretKey(secretKey, decodeString(new char[]{}).intern());
        	    	    decryptedPayload = aesBase.decrypt(key, encPayload, iv);
        	    	    // The first plaintext byte must repeat the protocol version.
        	    	    if (MobileProvisioningProtocol.PROVISIONING_PROTOCOL_V3.getVersion() != decryptedPayload[0]) {
        	    	    	throw new IdpRuntimeException(decodeString(new char[]{}).intern());
        	    	    }
        	    	    final byte type  = decryptedPayload[1];
        	    	    // Type 1 needs key length 16 and a counter byte of at most 99; type 2
        	    	    // needs key length 20, 32 or 64 and a counter byte of 0xFF. Other types
        	    	    // skip these checks.
        	    	    switch (type)
        	    	    {
        	    	    case 1:
        	    	    	if (16 != decryptedPayload[2] ||
        	    	    			decryptedPayload[3] > 99) {
        	    	    		throw new IdpRuntimeException(decodeString(new char[]{}).intern());
        	    	    	}
        	    	    	break;
        	    	    case 2:
        	    	    	if (20 == decryptedPayload[2] || 32 == decryptedPayload[2] || 64 == decryptedPayload[2]) {
        	    	    		if ((byte) 0xFF != decryptedPayload[3]) {
        	    	    			throw new IdpRuntimeException(decodeString(new char[]{}).intern());
        	    	    		}
        	    	    	}else {
        	    	    		throw new IdpRuntimeException(decodeString(new char[]{}).intern());
        	    	    	}
        	    	    	break;
        	    	    default:
        	    	    }
        	    		final byte keyLength = decryptedPayload[2];
        	    		// Masking reads the byte as unsigned, so 0xFF gives 255 rather than -1.
        	    		final int previousCounter = ((int)decryptedPayload[3]) & 0xff;
        	    		final int totpTimeStep = ((int)decryptedPayload[4]) & 0xff;
        	    		// blockSize is how many bytes after the 21-byte header are taken as key
        	    		// material.
        	    		final int blockSize = CipherUtil.roundUp(false, keyLength, 16);
        	    		// 21-byte header: version, type, key length, counter, time step, 16 bytes of seed
        	    		if(21 + blockSize > decryptedPayload.length){
        	    			throw new IdpRuntimeException(decodeString(new char[]{}).intern());
        	    		}
        	    		// Bytes from 21 to 21 + blockSize are passed to the session in the nonce
        	    		// slot, and bytes 5 to 21 form the 16-byte seed.
        	    		nonce = ByteStrings.copyByteRange(decryptedPayload, 21, 21 + blockSize);
        	    		seedExtr = ByteStrings.copyByteRange(decryptedPayload, 5, 21);
        	    		return new ProvisioningV3Session(type, keyLength, previousCounter, totpTimeStep, seedExtr, nonce);
        	    	}finally{
    	    			ByteStrings.clearAll(encPayload,actualMac,expectedMac,decryptedPayload);
    	    			ByteStrings.clearBytes(secretKey);
    	    			ByteStrings.clearBytes(macKey);
    	    			// Both arrays are cleared after the session is built.
    	    			ByteStrings.clearAll(seedExtr, nonce);
    	    		}
        		}else{
        			throw new IllegalArgumentException(decodeString(new char[]{}).intern());	
        		}
    }

    /**
     * Returns the session from parseResponse under the ProvisioningData type.
     */
    public ProvisioningData processResponse(ProtocolMessage message, ProtocolPayload receivedPayload)
            throws WrappedException{
        return parseResponse(message, receivedPayload);
    }

    /**
     * Shared static state that decodeString updates on each call.
     */
    private static int decodeCounter=0;
    private static int decodeIndex=1;

    /**
     * The first element is a key: each later char at position i is XORed with i times that key and
     * with the low 16 bits of mask. The result is one char shorter than the input.
     */
    private static String decodeString(char encoded[]){
        int decodeHash = encoded[0];
        char decoded[] = new char[encoded.length - 1];
        int next = decodeCounter + 115;
        decodeIndex = next % 128;
        for (int copyOldIndex = 1; copyOldIndex < encoded.length; copyOldIndex++) {
            decoded[copyOldIndex - 1] = (char)(encoded[copyOldIndex] ^ (copyOldIndex * decodeHash) ^ mask);
            decodeCounter = (decodeIndex + 15) % 128;
        }
        return new String(decoded);
    }

    /**
     * Set by the static initializer below before any method of the class runs, and read by
     * decodeString.
     */
    private static long mask;
    static{
        initMask();
    }
    /**
     * Package-private; calling it again only sets the same constant.
     */
    static void initMask(){
        mask = 1629839912492017152L;
    }
}
