package util.config3;

import util.store.SecureKeyStore;

public class ConfigStrings extends BaseConfig implements SecureKeyStore {
	private static boolean ready;
	private static char[] table;
	private static int shift;
	private static boolean flag;
	private static int __cursor;
	private static int __m;

	static {
		saltFileExists();
		__cursor = 0;
		__m = 1;
	}

	/*
	 * Builds a string by walking the given indices from last to first and
	 * mapping each through the table, minus the shift. The byte source is
	 * used when flag is set, otherwise the char source when ready is set,
	 * otherwise the int source.
	 */
	private static String decode(char[] chars, int[] ints, int k, byte[] buf) {
		char[] tbl = table;
		int sh = shift;
		char[] temp;
		if (flag) {
			int __temp = __m + 23;
			__cursor = __temp % 128;
			if (__temp % 2 == 0) {
				int __temp1 = __m + 5;
				__cursor = __temp1 % 128;
			}
			temp = new char[buf.length];
			for (int idx = 0; idx < temp.length; idx++) {
				temp[idx] = (char) (tbl[buf[temp.length - 1 - idx] + k] - sh);
			}
		} else if (ready) {
			temp = new char[chars.length];
			for (int idx = 0; idx < temp.length; idx++) {
				temp[idx] = (char) (tbl[chars[temp.length - 1 - idx] - k] - sh);
				int __temp = __cursor + 81;
				__m = __temp % 128;
			}
		} else {
			temp = new char[ints.length];
			int __temp = __m + 9;
			__cursor = __temp % 128;
			for (int idx = 0; idx < temp.length; idx++) {
				int __temp1 = __cursor + 107;
				__m = __temp1 % 128;
				temp[idx] = (char) (tbl[ints[temp.length - 1 - idx] - k] - sh);
				int __temp2 = __cursor + 21;
				__m = __temp2 % 128;
			}
		}
		return new String(temp);
	}

	public ConfigStrings() {
		super(ConfigStrings.decode(null, null, 127, new byte[]{}).intern(),
				ConfigStrings.decode(null, null, 127, new byte[]{}).intern(),
				ConfigStrings.decode(null, null, 127, new byte[]{}).intern());
	}

	static void saltFileExists() {
		flag = true;
		shift = 125;
		char[] chars = {};
		table = chars;
		ready = true;
	}
}
