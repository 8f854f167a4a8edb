package util.checks;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

import java.util.Arrays;

/**
 * Class to implement secure arrays
 */
public class SecureBytes implements SecureByteArray{

	/**
	 * array de bytes
	 */
	protected byte[] bytes = null;

	/**
	 * Constructor protegido para Clone y otros.
	 */
	protected SecureBytes() { }
	
	/**
	 * Constructor de la clase.
	 * 
	 * @param bytes los bytes a copiar
	 * @param wipe si los bytes original se limpian, o no
	 */
	public SecureBytes(byte[] bytes, boolean wipe) {
		ByteStrings.requireAllNonNull(bytes);
		this.bytes = bytes.clone();
		if (wipe) ByteStrings.clearBytes(bytes);
	}
	
	public SecureByteArray clone() {
		return new SecureBytes(bytes, false);
	}

	public boolean equals(Object obj) { 
		if(this==obj) return true;
		if(obj==null) return false;
		if(getClass()!=obj.getClass()) return false;
		
		SecureBytes other = (SecureBytes) obj;
		byte[] _this_ = null;
		byte[] _other_ = null;
		try {
			return Arrays.equals(_this_ = toByteArray(),
								 _other_ = other.toByteArray());
		}
		finally {
			ByteStrings.clearAll(_this_,_other_);
		}
	}

	public int hashCode() {
		byte[] temp = null;
		try {
			return 31 + Arrays.hashCode(temp = toByteArray());
		}
		finally {
			ByteStrings.clearBytes(temp);
		}
	}
	
	public int length() {
		return bytes.length;
	}

	public byte[] toByteArray() {
		return bytes.clone();
	}

	public void wipe() {
		ByteStrings.clearBytes(bytes);
	}
}
