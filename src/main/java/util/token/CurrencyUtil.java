package util.token;

import java.util.Currency;

/**
 * Encodes a currency for the EMV transaction currency code (tag 5F2A).
 */
public final class CurrencyUtil {

    private CurrencyUtil() {
    }

    /**
     * @param currency the currency
     * @return its ISO 4217 numeric code as 4 BCD digits in 2 bytes (the Macau pataca, 446: 04 46)
     */
    public static byte[] toBytes(Currency currency) {
        int code = currency.getNumericCode();
        int bcd = 0;
        for (int shift = 0; shift < 16; shift += 4) {
            bcd |= (code % 10) << shift;
            code /= 10;
        }
        return new byte[]{(byte) (bcd >> 8), (byte) bcd};
    }
}
