/*
 * Checks RecordEntry's three static money formatters on amounts in cents: formatDecimal,
 * formatAmount with either flag value, and formatShort.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** RecordEntry's money formats (amounts in cents): stakes, the main menu's counter, the lists' short amounts. */
public class MoneyFormatTest {

    @Test
    public void decimalDropsZeroCentsAndPadsSingleDigitCents() {
        assertEquals("0", RecordEntry.formatDecimal(0));
        assertEquals("0.05", RecordEntry.formatDecimal(5));
        assertEquals("0.10", RecordEntry.formatDecimal(10));
        assertEquals("12", RecordEntry.formatDecimal(1200));
        assertEquals("12.05", RecordEntry.formatDecimal(1205));
        assertEquals("12.50", RecordEntry.formatDecimal(1250));
    }

    @Test
    public void amountGroupsThousandsAndKeepsCentsOnlyBelowTenThousand() {
        assertEquals("999.99", RecordEntry.formatAmount(99999, false));
        // 100000 cents is 1000 units: grouping starts here, and the zero cents are dropped as in
        // formatDecimal.
        assertEquals("1,000", RecordEntry.formatAmount(100000, false));
        assertEquals("1,000.05", RecordEntry.formatAmount(100005, false));
        assertEquals("1,234.56", RecordEntry.formatAmount(123456, false));
        assertEquals("9,999.90", RecordEntry.formatAmount(999990, false));
        // 1000000 cents is 10,000 units; from here on the cents are left out even when not zero,
        // as 12,345 shows.
        assertEquals("10,000", RecordEntry.formatAmount(1000000, false));
        assertEquals("12,345", RecordEntry.formatAmount(1234567, false));
        assertEquals("1,234.56", RecordEntry.formatAmount(123456, true));
        assertEquals("12,345", RecordEntry.formatAmount(1234567, true));
        // 250000000 cents is 2,500,000 units, shown as a ">" bound in millions with a comma before
        // the decimal digit.
        assertEquals(">2,5M", RecordEntry.formatAmount(250000000, false));
    }

    @Test
    public void shortFormCountsThousandsAsKAndMillionsAsM() {
        assertEquals("12.34", RecordEntry.formatShort(1234));
        assertEquals("500", RecordEntry.formatShort(50000));
        assertEquals("1K", RecordEntry.formatShort(100000));
        // The K and M forms use a comma as the decimal mark, and fewer decimals as the integer
        // part grows: 1,05K has two, 12,3K one, 100K none.
        assertEquals("1,05K", RecordEntry.formatShort(105000));
        assertEquals("1,23K", RecordEntry.formatShort(123456));
        assertEquals("12K", RecordEntry.formatShort(1200000));
        assertEquals("12,3K", RecordEntry.formatShort(1234567));
        assertEquals("100K", RecordEntry.formatShort(10000000));
        assertEquals(">1,2M", RecordEntry.formatShort(123456789));
        assertEquals(">3M", RecordEntry.formatShort(300000000));
    }
}
