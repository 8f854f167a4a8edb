/*
 * Turns a non-blank string into one Base32 check character from a position-weighted sum of its
 * chars; null or blank input is returned unchanged.
 */
package util.autoenroll.encoding;

public class Checksum
{
	public static String checksumChar(String str)
	{
		String res = str;
		
		if (str != null && str.trim().length() != 0)
		{
			int checksum = 0;
			
			for (int i=0; i<str.length(); i++)
			{
				checksum += (str.charAt(i)*(i+1));
			}
			
			// Example: "AB" gives 65*1 + 66*2 = 197, and 197 % 32 = 5.
			checksum = checksum % 32;
			
			res = (new String(new char[] {Base32Alphabet.getBase32Char(checksum)}));
		}
		
		return res;
	}

}
