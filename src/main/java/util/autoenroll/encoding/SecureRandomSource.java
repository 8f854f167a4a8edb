/*
 * Fills a byte array of the requested length from a SecureRandom whose algorithm name, and the
 * class and method used to fill the array, are built by decode at call time. The fill method is
 * looked up and invoked through reflection, and any failure is rethrown unchecked. offset must be
 * set by the static block before decode runs, while cursor and rotation are shared fields
 * rewritten by decode and randomBytes.
 */
package util.autoenroll.encoding;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomSource
{
	private static int offset;
	private static int rotation;
	private static int cursor;

	static
	{
		initStatics();
		rotation = 0;
		cursor = 1;
	}

	// Shifts each char by (t - offset), then optionally rotates left by d and reverses the result.
	private static String decode(int len, boolean shift, int t, int d, char[] source)
	{
		char[] chars = new char[len];

		int step = cursor + 5;
		rotation = step % 128;

		switch (step % 2)
		{
		case 0:
		default:
		}
		for (int i = 0; i < len; i++)
		{
			step = cursor + 59;
			rotation = step % 128;

			// The net shift per char is t minus offset, and the char cast wraps the result to 16
			// bits.
			chars[i] = (char) (source[i] + t);

			chars[i] -= offset;
		}

		if (d > 0)
		{
			step = cursor + 55;
			rotation = step % 128;
			switch (step % 2)
			{
			case 0:
			default:
			}
			char[] cc = new char[len];
			System.arraycopy(chars, 0, cc, 0, len);
			// Example with len 4 and d 1: cc is abcd, cc[0] lands at index 3 and cc[1..3] at 0..2,
			// giving bcda.
			System.arraycopy(cc, 0, chars, len - d, d);
			System.arraycopy(cc, d, chars, 0, len - d);
		}

		if (shift)
		{
			step = rotation + 75;
			cursor = step % 128;
			if (step % 2 != 0)
			{
				step = rotation + 63;
				cursor = step % 128;
			}

			char[] cc = new char[len];
			for (int i = 0; i < len; i++)
			{
				cc[i] = chars[len - i - 1];
			}

			step = rotation + 25;
			cursor = step % 128;

			return new String(cc);
		}

		return new String(chars);
	}

	static void initStatics()
	{
		offset = 48;
	}

	public static byte[] randomBytes(final int estimatedLengthBytes) throws NoSuchAlgorithmException
	{
		try {
			SecureRandom.getSeed(estimatedLengthBytes);

			final SecureRandom secureRandom = SecureRandom.getInstance(decode(8, true, 120, 1, new char[]{}).intern());

			byte[] key = new byte[estimatedLengthBytes];
			{
				int step = cursor + 109;
				rotation = step % 128;

				switch (step % 2)
				{
				case 0:
				default:
				}
			}
			try {
				// The method looked up takes a byte array and must fill key in place, since key
				// itself is what gets returned.
				Class.forName(decode(26, true, 148, 8, new char[]{}).intern()).getMethod(decode(9, true, 155, 9, new char[]{}).intern(), byte[].class).invoke(secureRandom, new Object[]{ key });
				return key;
			} catch (Throwable e) {
				// Unwraps the reflective wrapper so the invoked method's own exception propagates.
				throw e.getCause();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
