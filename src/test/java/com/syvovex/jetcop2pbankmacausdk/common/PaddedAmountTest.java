package com.syvovex.jetcop2pbankmacausdk.common;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import org.junit.Test;

/** Amounts travel as 12-digit strings with two implied decimals, and page numbers as 3-digit strings. */
public class PaddedAmountTest {

    @Test
    public void amountsPadToTwelveDigitsAndReadBack() {
        assertEquals("000000001234", new PaddedAmount(new BigDecimal("12.34")).getDigits());
        // fraction digits beyond the scale are cut, not rounded
        assertEquals("000000001234", new PaddedAmount(new BigDecimal("12.349")).getDigits());
        assertEquals("000000050000", new PaddedAmount(new BigDecimal("500")).getDigits());
        assertEquals(new BigDecimal("12.34"), new PaddedAmount("000000001234").getAmount());
    }

    @Test
    public void numbersPadOnTheLeftAndNeverTruncate() {
        assertEquals("007", new PaddedNumber("7").getValue());
        assertEquals("1234", new PaddedNumber("1234").getValue());
    }
}
