package util.cipher;

/**
 * Result object exposing a message, a validity flag and reset().
 */
interface ResultHolder {
	/**
	 * Returns the result message
	 */
	public String getMessage();

	public boolean isValid();

	public void reset();

}
