/*
 * Static helpers for turning decimal and hex text into byte arrays, checking bytes or characters
 * against ASCII ranges, and de-duplicating characters. Error messages and the one-character
 * padding string are built by decodeString from charBuffer and xorKey, which the static
 * initializer sets through initTables. decimalToHexBytes and decimalToBytes parse base 10 with
 * BigInteger, render base 16, and prefix the padding string when the hex text has odd length
 * before passing it to Hex.fromHex. The range checks return false at the first byte or char
 * outside the allowed set.
 */
package util.crypto2;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import util.hex.Hex;

public final class HexUtils {
	private static long xorKey;
	private static char[] charBuffer;

	private static int cursor = 0;
	private static int offset = 1;

	/**
	 * Inserts padMask at the front until fieldLength is reached, e.g. "1F", 4, '0' gives "001F";
	 * longer values are returned unchanged.
	 */
	public static String padLeft( String value, int fieldLength, char padMask ) {
		StringBuffer sb = new StringBuffer( value );
		while( sb.length() < fieldLength )
			sb.insert( 0, padMask );

		return sb.toString();
	}

	/**
	 * Duplicates are removed first, keeping first-occurrence order, so "abca" yields [a, b, c];
	 * null or empty input throws.
	 */
	public static ArrayList<Character> toCharacterList( String value ) {
		ArrayList<Character> characterList = new ArrayList<Character>();

		if( value != null && value.length() > 0 ) {
			char[] chars = removeDuplicateChars( value ).toCharArray();
			for( int i = 0; i < chars.length; ++i )
				characterList.add( i, chars[ i ] );
		} else
			throw new IllegalArgumentException( decodeString( 36, '\u4e12', 23 ).intern() );

		return characterList;
	}

	/**
	 * length counts hex characters, and the string is left-padded with '0' to it before parsing.
	 */
	public static byte[] parseHexPadded( String hexString, int length ) {
		if( hexString.length() > length )
			throw new IllegalArgumentException( decodeString( 0, '\u212f', 23 ).intern() );
		return Hex.fromHex( padLeft( hexString, length, '0' ) );
	}

	public static byte[] toByteArray( List<Integer> integerList ) {
		byte[] byteArray = new byte[ integerList.size() ];
		for( int i = 0; i < integerList.size(); ++i )
			byteArray[ i ] = integerList.get( i ).byteValue();
		return byteArray;
	}

	public static boolean isAlphanumeric( byte[] token ) {
		boolean isAlphanumeric = false;

		for( int i = 0; i < token.length; ++i ) {
			// Java bytes are signed, so values 0x80 and above are negative and fail the first
			// test; an empty array passes.
			if( token[ i ] < 48 // 0
					|| token[ i ] > 57 // 9
					&& token[ i ] < 65 // A
					|| token[ i ] > 90 // Z
					&& token[ i ] < 97 // a
					|| token[ i ] > 122 ) // z
				return isAlphanumeric;
		}
		isAlphanumeric = true;

		return isAlphanumeric;
	}

	public static byte[] decimalToHexBytes( String decimalValue ) {
		byte[] hexBytes;

		if( decimalValue.trim().equals( "" ) )
			decimalValue = decodeString( 59, '\0', 1 ).intern();

		BigInteger decimal = new BigInteger( decimalValue, 10 );

		if( decimal.equals( BigInteger.ZERO ) ) {
			hexBytes = new byte[] { 0x00 };
		} else {
			String hexString = decimal.toString( 16 );
			// An odd digit count, e.g. 4095 giving "fff", gets the padding string in front so
			// Hex.fromHex sees whole byte pairs.
			if( hexString.length() % 2 != 0 )
				hexString = decodeString( 59, '\0', 1 ).intern() + hexString;

			hexBytes = Hex.fromHex( hexString );
		}

		return hexBytes;
	}

	static {
		initTables();
	}

	// Decodes a string from the character table using the xor key and the given mask.
	private static String decodeString( int offset, char mask, int length ) {
		char[] result = new char[length];

		for( int i = 0; i < length; i++ ) {
			// Reads length chars from offset, XORing each with the low 16 bits of xorKey times its
			// index and with mask.
			result[ i ] = (char) ( charBuffer[ offset + i ] ^ ( xorKey * (long) i ) ^ mask );
		}
		return new String( result );
	}

	/**
	 * Called from the static initializer so decodeString has its table and key before any helper
	 * uses it.
	 */
	static void initTables() {
		xorKey = -2295084682430667253L;
		charBuffer = new char[] {};
	}

	// Throws if the value is null, its length lies outside [minHexLen, maxHexLen] or it holds a non-digit.
	public static void validateHexLength( String value, int minHexLen, int maxHexLen ) {
		boolean isNumeric = true;

		if( value == null )
			isNumeric = false;
		else {
			int length = value.length();

			if( length < minHexLen || length > maxHexLen )
				isNumeric = false;

			for( int i = 0; i < length && isNumeric; ++i ) {
				char character = value.charAt( i );

				// Only decimal digits pass, so with bounds 2 and 4 "123" is accepted while "12a"
				// and "12345" throw.
				if( character < 0x30 || character > 0x39 ) { // 0 - 9
					isNumeric = false;

					break;
				}
			}
		}

		if( !isNumeric )
			throw new IllegalArgumentException( decodeString( 23, '\uff91', 13 ).intern() );
	}

	public static boolean bytesEqual( byte[] token1, byte[] token2 ) {
		boolean equal = true;

		// Every byte is compared even after a mismatch; null arrays throw NullPointerException.
		if( token1.length == token2.length ) {
			for( int i = 0; i < token1.length; ++i ) {
				if( token1[ i ] != token2[ i ] )
					equal = false;
			}
		} else
			equal = false;

		return equal;
	}

	public static byte[] decimalToBytes( String decimalValue ) {
		byte[] decimalBytes;

		// Unlike decimalToHexBytes, only an exactly empty string is replaced, so "  " reaches
		// BigInteger and throws.
		if( decimalValue.equals( "" ) )
			decimalValue = decodeString( 59, '\0', 1 ).intern();

		BigInteger decimal = new BigInteger( decimalValue, 10 );

		if( decimal.equals( BigInteger.ZERO ) ) {
			return new byte[] { 0x00 };
		} else {
			String hexString = decimal.toString( 16 );
			if( hexString.length() % 2 != 0 )
				hexString = decodeString( 59, '\0', 1 ).intern() + hexString;

			decimalBytes = Hex.fromHex( hexString );
		}

		return decimalBytes;
	}

	public static boolean isAlphanumericString( String token ) {
		boolean isAlphanumeric = false;

		for( int i = 0; i < token.length(); ++i ) {
			char character = token.charAt( i );
			if( character < 0x30 // 0
					|| character > 0x39 // 9
					&& character < 0x41 // A
					|| character > 0x5A // Z
					&& character < 0x61 // a
					|| character > 0x7A ) // z
				return isAlphanumeric;
		}
		isAlphanumeric = true;

		return isAlphanumeric;
	}

	public static String removeDuplicateChars( String value ) {
		// Spaces are effectively dropped: a space appended at the end is trimmed away at once, so
		// "a b" gives "ab".
		value = value.trim();
		String newValue = "";

		if( !TextUtils.isEmpty( value ) ) {
			for( int i = 0; i < value.length(); ++i ) {
				int count = 0;
				for( int k = 0; k <newValue.length(); ++k ) {
					if( value.charAt( i ) == newValue.charAt( k ) )
						++count;
				}
				if( count == 0 )
					newValue = newValue.concat( String.valueOf( value.charAt( i ) ) ).trim();
			}
		}

		return newValue;
	}

	public static void clear( StringBuffer data ) {
		// Empties the buffer in place rather than replacing it.
		data.delete( 0, data.length() );
	}

	public static boolean isDigits( byte[] token ) {
		boolean isDigits = false;

		// Returns true for an empty array because the loop never runs.
		for( int i = 0; i < token.length; ++i ) {
			if( token[ i ] < 48 // 0
					|| token[ i ] > 57 ) // 9
				return isDigits;
		}
		isDigits = true;

		return isDigits;
	}
}
