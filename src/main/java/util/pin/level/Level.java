package util.pin.level;

/**
 * Levels VIC, SPP and OOB, each with a numeric code.
 */
public enum Level {
	VIC(0), SPP(1), OOB(2);

	private int code;

	Level(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
