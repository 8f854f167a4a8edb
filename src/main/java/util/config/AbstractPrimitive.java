/*
 * Base for primitives that carry a numeric tag and a name and turn value bytes into a
 * tag-length-value array. Subclasses implement encode and pass their value bytes to toTlv.
 * getDescription reports the name and tag, and the final toString returns it, so subclasses change
 * the printed form only by overriding getDescription.
 */
package util.config;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.Primitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.sdk.internal.crypto.CharCipher2;

public abstract class AbstractPrimitive implements Primitive {
	private static char keyA;
	private static char keyB;
	private static char keyC;
	private static char keyD;
	private static int lastSeed;
	private static int nextSeed;
	private int tag;
	private String name;
	
	/**
	 * Sets the four key chars that decodeChars passes to CharCipher2.decipher; the static block
	 * runs it before any decoding can happen.
	 */
	static void initConstants() {
		keyB = (char) 24671;
		keyA = (char) 33143;
		keyD = (char) 11272;
		keyC = (char) 21228;
	}

	static {
		initConstants();
		lastSeed = 0;
		nextSeed = 1;
	}

	/**
	 * Deciphers the array two chars at a time, then reads the first result char as a count and
	 * returns that many chars after it; each step reads ch[i + 1], so the array length must be
	 * even.
	 */
	private static String decodeChars(char[] ch) {
		char[] d = new char[ch.length];
		char[] x = new char[2];
		lastSeed = (nextSeed + 15) % 128;
		for (int i = 0; i < ch.length; i += 2) {
			x[0] = ch[i];
			x[1] = ch[i + 1];
			CharCipher2.decipher(x, keyC, keyB, keyA, keyD);
			d[i] = x[0];
			d[i + 1] = x[1];
		}
		// the first decoded char holds the length of the string
		char len = d[0];
		
		return new String(d, 1, len);
	}
	
	public AbstractPrimitive(int tag, String name){
		this.tag = tag;
		this.name = name;
	}
	
	// Encodes the value as tag, BER length (short or long form) and the value bytes.
	protected byte[] toTlv(byte[] value) {
		int length = value.length;
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Tags above one byte have their high byte written first, so tag 0x9F02 gives 0x9F then
		// 0x02; only the low 16 bits of the tag reach the output.
		if(tag > 0xff){
			nextSeed=(lastSeed+113)%128;
			if(nextSeed%2==0){
    			output.write((byte)(tag >> 8));
    		}
    		else{
    			output.write((byte)(tag >> 8));
    			lastSeed=(nextSeed+21)%128;
    			if(lastSeed%2!=0){}
    		}
    		
		}
		output.write((byte)(tag & 0xff));

		int amountOfLengthBytes;
		if(length <= 127){
			// short form: the length itself is the only length byte
			amountOfLengthBytes = 1;
		}else{
			nextSeed=(lastSeed+63)%128;
			// Counts the base-256 bytes the length needs: length 200 gives log2(201)/8 ≈ 0.96, so
			// one byte (0x81 0xC8); length 300 gives ≈ 1.03, so two bytes (0x82 0x01 0x2C).
			amountOfLengthBytes = (int)Math.ceil(Math.log(length+1) / (Math.log(2) * 8));
			output.write((byte)(0x80 | amountOfLengthBytes));
			if(nextSeed%2!=0){
				nextSeed=(lastSeed+7)%128;
				// When the top length byte is written here, the count drops by one so the loop
				// below writes only the lower bytes; either way the length bytes come out
				// big-endian.
				if(nextSeed%2==0 && amountOfLengthBytes > 0){
					amountOfLengthBytes--;
					output.write((byte)((length >> (8 * amountOfLengthBytes)) & 0xff));
					lastSeed=(nextSeed+63)%128;
				}
			}
		}
		// Writes the length from its most significant byte down; in the short form this is the
		// single byte, such as 0x05 for five value bytes.
		for(int i = amountOfLengthBytes; i > 0; i--){
			nextSeed=(lastSeed+77)%128;
			output.write((byte)((length >> (8 * (i - 1))) & 0xff));
			if(nextSeed%2!=0){
				lastSeed=(nextSeed+63)%128;
			}
		}
		
		// OutputStream.write(byte[]) declares IOException, so the call is wrapped and rethrown as
		// the runtime exception.
		try {
			output.write(value);
		} catch (IOException e) {
			throw new IdpRuntimeException(e, decodeChars(new char[]{}).intern());
		}
		
		return output.toByteArray();
	}
	
	public abstract byte[] encode(SecureString data);
	
	@Override
	public String getDescription() {
		return name + ", tag: " + tag;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public int getTag() {
		return tag;
	}
	
	@Override
	public final String toString() {
		return getDescription();
	}
}
