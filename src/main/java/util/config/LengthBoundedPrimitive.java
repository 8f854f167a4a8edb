/*
 * Primitive whose input text is checked against minimum and maximum lengths, left-padded with '0'
 * to a fixed field length, converted to bytes by its Encoding and wrapped as TLV by the parent.
 * encode runs a fixed order: assertInputData on the character count, then encodeInput, which pads
 * and then converts, and finally toTlv. validateInputData runs the same check but returns false
 * instead of throwing. A bound of -1 switches that check off.
 */
package util.config;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.dsformatting.DsDataFormatException;
import com.welrotec.idp.mobile.otp.dsformatting.InputPrimitive;

import java.io.UnsupportedEncodingException;

import util.sdk.internal.crypto.CharCipher2;
import util.checks.ByteStrings;
import util.checks.SecureText;

public abstract class LengthBoundedPrimitive extends AbstractPrimitive implements InputPrimitive {
	/**
	 * Target character count after padding; text already this long or longer is left as it is.
	 */
	protected int fieldLength;
	private int minLength;
	private int maxLength;
	private Encoding encoding;
	/**
	 * Charset name passed to String.getBytes in the ISO_8859_15 case.
	 */
	private final String charset;
	
	/**
	 * Sets the four key chars that decodeChars2 passes to CharCipher2.decipher; the static block
	 * below runs it at class load.
	 */
	static void initConstants2() {
	keyE = (char) 53278;
	keyH = (char) 27771;
	keyG = (char) 62100;
	keyF = (char) 64061;
	}
	private static char keyE;
	private static char keyH;
	private static char keyG;
	private static char keyF;
	private static int stateA;
	private static int stateB;
	
	static {initConstants2();stateA = 0;stateB = 1;}

	public enum Encoding{
		ISO_8859_15,
		BCD
	}
	
	public LengthBoundedPrimitive(int tag, String name, int fieldLength, int minLength, int maxLength, Encoding encoding) {
		super(tag, name);
		this.fieldLength = fieldLength;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.encoding = encoding;
		charset = "ISO-8859-15";
	}

	/**
	 * Works like decodeChars in the parent but with this class's keys: deciphers char pairs, then
	 * uses the first char as the length of the returned text.
	 */
	private static String decodeChars2(char[] ch) {
	char[] d=new char[ch.length];char[]x=new char[2];
 
	for(int i=0;i<ch.length;i+=2){
	x[0]=ch[i];
	x[1]=ch[i+1];
	CharCipher2.decipher(x,keyF,keyE,keyH,keyG);
	d[i]=x[0];
	d[i+1]=x[1]; 
	}
    
	// the first decoded char holds the length of the string
	char len = d[0];
	
	return new String(d,1,len);
  }	
	private byte[] encodeBytes(String paddedInput) {
		byte[] input;
		// ISO_8859_15 turns each char into bytes through the named charset; BCD hands the padded
		// string to ByteStrings.toBytes.
		switch(encoding){
		case ISO_8859_15:
			try {
				input = paddedInput.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				throw new IdpRuntimeException(e,
						decodeChars2(new char[]{}).intern());
			}
			break;
		case BCD:
			input = ByteStrings.toBytes(paddedInput);
			stateB = (stateA + 15) % 128;
			if(stateB % 2 == 0){}
			break;
		default:
			throw new IdpRuntimeException (decodeChars2(new char[]{}).intern());
		}
		return input;
	}
	
	/**
	 * Prepends '0' until the text reaches fieldLength: with fieldLength 6, "42" becomes "000042";
	 * with fieldLength 2, "12345" stays unchanged because the loop never runs.
	 */
	private String padToLength(String requiredLength) {
		StringBuilder input = new StringBuilder();
		for(int i = fieldLength - requiredLength.length(); i > 0; i--){
			input.append('0');
		}
		input.append(requiredLength);
		return input.toString();
	}
	
	public byte[] encodeInput(String input){
		String paddedInput = padToLength(input);
		
		return encodeBytes(paddedInput);
		
	}
	
	@Override
	public void assertInputData(SecureString data) {
		
		// The cast means any SecureString that is not a SecureText fails here with
		// ClassCastException; the bounds apply to the character count from stringLength.
		int length = ((SecureText)data).stringLength();
		
		// With minLength 4, a three-char input throws; with minLength -1 no lower bound is
		// checked.
		if(minLength != -1 && length < minLength){
			throw new DsDataFormatException("Input Data is shorter than minimum ("+length+") is shorter than minLength ("+minLength+")");
		}
		
		if(maxLength != -1 && length > maxLength){
			throw new DsDataFormatException("Input Data is longer than maximum ("+length+") is longer than maxLength ("+maxLength+")");
		}
	}

	@Override
	public final byte[] encode(SecureString data) {
		assertInputData(data);
		// Validation runs first, so rejected input is never padded or encoded; data.toString()
		// supplies the text.
		return super.toTlv(encodeInput(data.toString()));
	}

	@Override
	public String getDescription() {
		return super.getDescription() + ", min length: "+minLength+", max length: " + maxLength;
	}
	
	@Override
	public int getMaximumInputLength() {
		return maxLength;
	}

	@Override
	public int getMinimumInputLength() {
		return minLength;
	}

	@Override
	public final boolean validateInputData(SecureString data) {
		// Only DsDataFormatException becomes false; other exceptions, such as a failed cast in
		// assertInputData, still propagate.
		boolean result = true;
		try{
			assertInputData(data);
		}catch(DsDataFormatException e){
			result = false;
		}
		return result;
	}


}
