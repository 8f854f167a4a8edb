package com.welrotec.idp.mobile.core.net;

/**
 * This class is used to configure parts of TLS validations for specific requests.
 * <p>
 * Default instance of this class has no permits and a timeout of {@link #DEFAULT_TIMEOUT}.
 * </p>
 * <p>
 * Special handling may be configured by using configuration parameter. There are three available
 * permits:
 * <ul>
 * <li>SELF_SIGNED_CERTIFICATES - allows self-signed certificates. This permit guarantees
 * acceptance of self-signed server certificates. It includes also permit
 * {@link Permit#HOSTNAME_MISMATCH HOSTNAME_MISMATCH} because, in general case,
 * self-signed certificate has to be accepted even if host names do not match.</li>
 * <li>HOSTNAME_MISMATCH - connection may be fired, though host name doesn't match.
 * Note that if check of certificate host name is skipped then both sides are not
 * authenticated, so man-in-the-middle attacks are possible</li>
 * <li>INSECURE_CONNECTIONS - enables insecure connections (other than https). In general SSL
 * transmission of data isn't used for insecure connections. It means that man-in-the-middle hacker
 * may hijack whole exchanged data, independently of host names enabled or not.</li>
 * </ul>
 * </p>
 * <p>
 * Samples of configuration instance creation: Default instance:
 * <br/>
 * <code>
 * private TlsConfiguration tlsConfiguration = new TlsConfiguration();
 * </code>
 * Timeout defined, no permits:<br/>
 * <code>
 * private TlsConfiguration tlsConfiguration = new TlsConfiguration(60000);
 * </code>
 * <br/>
 * The timeout value can neither be changed nor removed when the object is initialized.
 * </p>
 */
public final class TlsConfiguration {
	
	static void initTables() {
		xorKey = -1981342651;
		base = -1954967527;
		encodedBytes = new byte[]{-8, 1, -15, 6, 10, -24, 81, -68, -11, 21, -5, -2, 0, -12, 85, -75, 2, 78, -69, -8, -23, 15, 4, 7, 12, 70, -85, 2, 6, 73, -68, -12, 10, -23, 80, -86, -8, 12, -5, -4, 10, -14, 87, -68, -12, -6, 21, -7, -11, 2, 34, 0};
		offset = 64;
	}
	
	
	///////////////////////
	// Constant - Static //
	///////////////////////
	
	/**
	 * Default timeout is defined for convenience purposes
	 * (it can be specified in constructor of this class).
	 */
	public static final int DEFAULT_TIMEOUT = 30000;
	
	//////////////
	// ENUMS    //
	//////////////
	
	/**
	 * Permits for different TLS tuning operations. Note permits may not be added,
	 * after object creation.
	 * <br/>SELF_SIGNED_CERTIFICATES - allows self-signed certificates; note that this
	 * parameter is by definition consistent with {@link #HOSTNAME_MISMATCH HOSTNAME_MISMATCH},
	 * because host name of self-signed certificate can be rarely correct.
	 * <br/>HOSTNAME_MISMATCH - connection may be fired, though host name doesn't match.
	 * <br/>Note that if check of certificate host name is skipped then both sides are not
	 * authenticated, so man-in-the-middle attacks are possible.
	 * <br/>INSECURE_CONNECTIONS - enables insecure connections (other than https)
	 * <br/>In general SSL transmission of data isn't used for insecure connections. It means
	 * that man-in-the-middle hacker may hijack whole exchanged data, independently of host
	 * names enabled or not.
	 */
	public enum Permit {
		 INSECURE_CONNECTIONS, SELF_SIGNED_CERTIFICATES, HOSTNAME_MISMATCH;
	}
	
	//////////////////////
	// ATTRIBUTES       //
	//////////////////////
	
	private int timeout = DEFAULT_TIMEOUT;
	private Permit[] permits;
	
	//////////////////
	// Constructors //
	//////////////////
	
	/**
	 * Creates new default instance of this class with no permits defined and timeout
	 * set to default value, represented by {@link #DEFAULT_TIMEOUT DEFAULT_TIMEOUT}.
	 */
	public TlsConfiguration() {
		super();
	}
	
	/**
	 * Creates new instance of this class with timeout defined and no permits set.
	 * @param timeout base timeout settings (milliseconds)
	 */
	public TlsConfiguration(final int timeout) {
		// No range check: zero or negative timeouts are stored as given.
		this.timeout = timeout;
	}
	
	/**
	 * Creates new instance of this class with timeout defined.
	 * <p/>
	 * @param timeout - timeout in milliseconds
	 * @param permit - permits to be used (explicitly)
	 * @throws IllegalArgumentException if any permit is given
	 */
	public TlsConfiguration(final int timeout, final Permit ... permit) {
		super();
		// Any non-empty permit list is rejected. So permits is only ever null (first two
		// constructors) or an empty array. A null array passed explicitly throws
		// NullPointerException at this check.
		if (permit.length>0) {
			throw new IllegalArgumentException(decodeString((short)0, 1981342724, -12, (byte)7, 1954967527).intern());
		}
		this.permits = permit;
		this.timeout = timeout;
	}
	
	/**
	 * Creates new instance of this class with default timeout defined, set to
	 * {@link #DEFAULT_TIMEOUT DEFAULT_TIMEOUT}, and specific permits.
	 * <p/>
	 * @param permits - permits to be used (explicitly)
	 * @see {@link #TlsConfiguration(int, Permit...)}
	 */
	public TlsConfiguration(final Permit ... permits) {
		// Delegates to the checking constructor, so passing any permit here throws as well.
		this(DEFAULT_TIMEOUT, permits);
	}
	
	/////////////
	// Methods //
	/////////////
	
	/**
	 * Returns permits explicitly added to this instance.
	 * @return added permits
	 */
	public Permit[] getPermits() {
		// Returns the field itself, not a copy, so writing into it changes what containsPermit
		// sees. May be null.
		return permits;
	}
	
	
	/**
	 * Returns timeout defined by this instance.
	 * @return timeout in milliseconds
	 */
	public int getTimeout() {
		return timeout;
	}
	
	/**
	 * Checks if <em>explicitly</em> set permits allow connections with untrusted servers
	 * (e.g. potentially hijacked). If this method returns <code>false</code>, it is
	 * implied that {@link #isSelfSignedServerCertificatesPermitted()} also returns <code>false</code>).
	 * @return check result
	 */
	public boolean isHostnameMismatchPermitted() {
		// SELF_SIGNED_CERTIFICATES also counts, so this is true whenever
		// isSelfSignedServerCertificatesPermitted is true.
		return containsPermit(Permit.HOSTNAME_MISMATCH) || containsPermit(Permit.SELF_SIGNED_CERTIFICATES);
	}
	
	/**
	 * Checks if insecure connections are allowed. Such connections are represented by HTTP,
	 * for example.
	 * @return check result
	 */
	public boolean isInsecureConnectionsPermitted() {
		return containsPermit(Permit.INSECURE_CONNECTIONS);
	}
	
	/**
	 * Checks if <em>explicitly</em> set permits allow self-signed certificates provided
	 * by server (e.g. very likely hijacked, if situated in public channels). If this method
	 * returns <code>true</code>, it is implied that {@link #isHostnameMismatchPermitted()}
	 * also returns <code>true</code>.
	 * @return check result
	 */
	public boolean isSelfSignedServerCertificatesPermitted() {
		return containsPermit(Permit.SELF_SIGNED_CERTIFICATES);
	}
	
	
	////////////////////////////////////
	// PRIVATE method substantiations //
	////////////////////////////////////
	
	/**
	 * Checks whether the given permit was explicitly set.
	 * @param permit - permit to be checked
	 * @return present or not
	 */
	private boolean containsPermit(final Permit permit) {
		boolean result = false;
		// Null permits means nothing was set explicitly, so every check returns false.
		if (permits!=null) {
			for (Permit p : permits) {
				if (p.equals(permit)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private static byte[] encodedBytes;
	private static short[] encodedShorts;
	static {
		// This runs before the static declarations below. Those fields must keep having no
		// initializer, or they would overwrite what initTables just set. cursor and counter do
		// have initializers, but initTables does not set them.
		initTables();
	}

	private static int xorKey;

	private static int base;
	private static int offset;

	private static int cursor = 0;
	private static int counter = 1;

	private static String decodeString(
			final short shortKey, 
			final int stringOffset, 
			final int stringLength, 
			final byte byteKey, 
			final int index) {
		StringBuilder sb = new StringBuilder();
		// offset is added to every length. For example, the constructor's -12 plus 64 gives 52,
		// the size of encodedBytes.
		int length = stringLength + offset;
		// a length of -1 means the length is stored in the table itself
		boolean lengthFromTable = length == -1;
		if (lengthFromTable) {
			cursor = (counter + 87) % 128;
			if (encodedBytes != null) {
				cursor = (counter + 51) % 128;
				if (cursor % 2 == 0) {
					cursor = (counter + 57) % 128;
				}
				// The stored length sits at base + index. It is read from encodedBytes when that
				// is present, else from encodedShorts.
				length = (byte) (encodedBytes[base + index] + offset);
			} else {
				length = (short) (encodedShorts[base + index] + offset);
			}
		}
		// A length of zero or less gives an empty string without reading the table.
		if (length <= 0) {
			return sb.toString();
		}
		cursor = (counter + 1) % 128;
		cursor = (counter + (lengthFromTable ? 59 : 99)) % 128;
		// characters are read backwards from the end of the entry
		int pos = base + index + length - 2 + (lengthFromTable ? 1 : 0);
		// The first character comes from xorKey plus stringOffset, not from the table.
		char value = (char) (xorKey + stringOffset);
		sb.append(value);
		cursor = (counter + 41) % 128;
		// This yields length characters in total: the first one above and length - 1 from the
		// table.
		for (int count = 1; count < length; count++) {
			counter = (cursor + 27) % 128;
			if (encodedBytes != null) {
				// Each character adds the decoded entry to the previous character, so entries must
				// be read in exactly this order. The char cast makes the sum wrap at 16 bits.
				value = (char) (((byte) (encodedBytes[pos] + shortKey) ^ byteKey) + value);
				sb.append(value);
				counter = (cursor + 93) % 128;
			} else {
				value = (char) (((short) (encodedShorts[pos] + shortKey) ^ byteKey) + value);
				cursor = (counter + 59) % 128;
				sb.append(value);
				if (cursor % 2 == 0) {
					counter = (cursor + 93) % 128;
				}
			}
			pos--;
		}
		return sb.toString();
	}
}
