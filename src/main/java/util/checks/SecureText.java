package util.checks;

import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.util.SecureString;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import static java.lang.System.arraycopy;

/**
 * Implementación de una secure string.
 */
public class SecureText extends SecureBytes implements SecureString {
	private static int charOffset;
	private static int seed;
	private static int index;

	/**
	 * El juego de caracteres usado para interpretar los bytes.
	 */
	protected String charset = decodeString(5,false,160,5,new char[]{}).intern();
	
	/**
	 * La longitud (en caracteres) de la secure string.
	 */
	protected int charLength = -1;

	static {
		initStatics();
		seed = 0;
		index = 1;
	}
	
	/**
	 * Descifra una cadena: desplaza cada carácter, la rota y opcionalmente la invierte.
	 */
	private static String decodeString(int length, boolean reverse, int shift, int rotate, char[] source) {
		char[] result = new char[length];
		index = (seed + 83) % 128;
		for (int i = 0; i < length; i++) {
			result[i] = (char) (source[i] + shift);
			result[i] -= charOffset;
		}
		if (rotate > 0) {
			seed = (index + 55) % 128;
			char[] temp = new char[length];
			arraycopy(result, 0, temp, 0, length);
			arraycopy(temp, 0, result, length - rotate, rotate);
			arraycopy(temp, rotate, result, 0, length - rotate);
		}
		if (reverse) {
			char[] temp = new char[length];
			seed = (index + 9) % 128;
			for (int i = 0; i < length; i++) {
				index = (seed + 91) % 128;
				temp[i] = result[length - i - 1];
			}
			seed = (index + 121) % 128;
			result = temp;
		}
		return new String(result);
	}
	
	/**
	 * Constructor protegido usado por clone.
	 */
	protected SecureText() {
		super();
	}

	/**
	 * Constructor con el texto (usa la codificación predeterminada).
	 * 
	 * @param s con el texto.
	 */
	public SecureText(String s) {
		this(s, decodeString(5,false,160,5,new char[]{}).intern());
	}
	
	/**
	 * Constructor de la clase.
	 * 
	 * @param s con los datos.
	 * @param encoding con la codificación de los datos.
	 */
	public SecureText(String s, String encoding) {
		super();
		ByteStrings.requireAllNonNull(s);
		ByteStrings.requireAllNonNull(encoding);
		charset = encoding;
		charLength = s.length();
		try {
			bytes = s.getBytes(encoding);
		}
		catch (UnsupportedEncodingException ex) {
			throw new IdpRuntimeException(ex, decodeString(20,true,193,15,new char[]{}).intern());
		}
	}
	
	/**
	 * Constructor de la clase con codificación de caracteres.
	 * 
	 * @param data los datos
	 * @param encoding la codificación de caracteres de los datos
	 * @param wipe indica si los datos deben ser limpiados al finalizar
	 */
	public SecureText(byte[] data, String encoding, boolean wipe) {
		super(data, wipe);
		this.charset = encoding;
		// The length counts characters, not bytes; the decoded copy is cleared at once.
		CharBuffer chars = Charset.forName(encoding).decode(ByteBuffer.wrap(bytes));
		this.charLength = chars.remaining();
		Arrays.fill(chars.array(), '\0');
	}
	
	/**
	 * Constructor de la clase con la codificación predeterminada.
	 * 
	 * @param data los datos
	 * @param wipe indica si se ha de borrar la array original
	 */
	public SecureText(byte[] data, boolean wipe) {
		this(data, decodeString(5,false,160,5,new char[]{}).intern(), wipe);
	}
	
	@Override
	public SecureString append(SecureString s) {
		ByteStrings.requireAllNonNull(s);
		SecureText _s_ = (SecureText)s;
		if(!charset.equals(decodeString(5,false,160,5,new char[]{}).intern())) throw new IllegalArgumentException(decodeString(58,true,186,46,new char[]{}).intern());
		if(!_s_.charset.equals(decodeString(5,false,160,5,new char[]{}).intern())) throw new IllegalArgumentException(decodeString(58,true,186,46,new char[]{}).intern());
		byte[] _this_dt = toByteArray();
		byte[] _s_dt = _s_.toByteArray();
		try {
			byte[] _temp_ = new byte[_this_dt.length+_s_dt.length];
			arraycopy(_this_dt, 0, _temp_, 0, _this_dt.length);
			arraycopy(_s_dt, 0, _temp_, _this_dt.length, _s_dt.length);
			ByteStrings.clearBytes(bytes);
			bytes = _temp_;
			charLength += _s_.charLength;
		}
		finally {
			ByteStrings.clearAll(_this_dt,_s_dt);
		}
		index = (seed + 83) % 128;
		return this;
	}

	@Override
	public SecureString clone() {
		SecureText _this_ = new SecureText();
		_this_.bytes = toByteArray();
		_this_.charLength = charLength;
		_this_.charset = charset;
		return _this_;
	}

	/**
	 * Get the charset.
	 * 
	 * @return the charset
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * Set the charset.
	 * 
	 * @param charset the charset to set
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public int stringLength() {
		return charLength;
	}
	
	@Override
	public String toString() {
		byte[] temp = null;
		try {
			return new String(temp = toByteArray(), charset);
		}
		catch (UnsupportedEncodingException ex) {
			throw new IdpRuntimeException(ex, decodeString(20,true,193,15,new char[]{}).intern());
		}
		finally {
			ByteStrings.clearBytes(temp);
		}
	}

	static void initStatics() {
		charOffset = 92;
	}
}
