package util.pin;

import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthService;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the PIN rules used to validate new PINs.
 * 
 * The getter always returns a new ArrayList, so any additions to the list it
 * returns are not applied to the registry.
 */
public class PinRuleRegistry {

	private static int shift;

	private static int decodeCounter;

	private static int decodeState;

	private static String decodeString(boolean reverse, int rotation, char[] encoded, int length,
			int offset) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = ((char) (encoded[i] + offset));
			chars[i] -= shift;
		}
		if (rotation > 0) {
			char[] copy = new char[length];
			System.arraycopy(chars, 0, copy, 0, length);
			System.arraycopy(copy, 0, chars, length - rotation, rotation);
			System.arraycopy(copy, rotation, chars, 0, length - rotation);
		}
		if (reverse) {
			decodeState = (decodeCounter + 33) % 128;
			char[] reversed = new char[length];
			for (int i = 0; i < length; i++) {
				decodeCounter = (decodeState + 83) % 128;
				reversed[i] = chars[length - i - 1];
				decodeState = (decodeCounter + 79) % 128;
			}
			chars = reversed;
		}
		return new String(chars);
	}

	static {
		initKey();
		decodeCounter = 0;
		decodeState = 1;
	}

	/**
	 * Sets the value subtracted from each character when decoding strings.
	 */
	static void initKey() {
		shift = 99;
	}

	protected static final List<PinRule> rules = new ArrayList<PinRule>(
			PinAuthService.DEFAULT_PIN_RULES);

	public static List<PinRule> getRules() {
		return new ArrayList<PinRule>(rules);
	}

	public static void setRules(List<PinRule> rules) {
		if (rules == null) {
			throw new IllegalArgumentException(decodeString(true, 15, new char[] {},
					16, 192).intern());
		}
		PinRuleRegistry.rules.clear();
		PinRuleRegistry.rules.addAll(rules);
	}
}
