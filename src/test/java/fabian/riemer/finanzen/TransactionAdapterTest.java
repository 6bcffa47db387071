/*
 * Checks the adapter's queries without any screen: sums and per-category totals over a time range
 * filtered by repeat value and sign, and the job that adds due copies of repeating templates.
 */
package fabian.riemer.finanzen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The filters and the repeat rule that the dashboard and the Edit lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionAdapterTest {

    /**
     * A long literal keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final TransactionAdapter db = new TransactionAdapter(RuntimeEnvironment.getApplication());
    private final long now = System.currentTimeMillis();

    @Test
    public void sumAndCategoriesFilterByRangeRepeatAndSign() {
        int food = (int) db.addCategory("Food", "#FF0000");
        int bus = (int) db.addCategory("Bus", "#0000FF");
        int pay = (int) db.addCategory("Pay", "#00FF00");
        long start = now - 10 * DAY;
        long end = now - 5 * DAY;
        // Both range ends count, while the two -80s, a millisecond outside each end, must not.
        db.addTransaction(-10, food, "", start, 0);
        db.addTransaction(-20, food, "", end, -360);
        db.addTransaction(-40, food, "", start + DAY, 360);
        db.addTransaction(-5, bus, "", start + DAY, 0);
        db.addTransaction(15.5, pay, "", start + DAY, 0);
        db.addTransaction(-80, food, "", end + 1, 0);
        db.addTransaction(-80, food, "", start - 1, 0);

        // Filter 0 gives -10 - 5 + 15.5 = -19.5; -1 only the -20 copy; 1 everything, -19.5 - 20 -
        // 40 = -59.5.
        assertEquals(-19.5, db.sum(start, end, 0), 0);
        assertEquals(-20.0, db.sum(start, end, -1), 0);
        assertEquals(-59.5, db.sum(start, end, 1), 0);

        // Expenses give Food -10 - 20 = -30 without the -40 template, then Bus.
        Category[] expenses = db.getCatList(start, end, 1, 0);
        assertEquals(2, expenses.length);
        assertEquals("Food", expenses[0].getName());
        assertEquals(-30.0, expenses[0].getSum(), 0);
        assertEquals("Bus", expenses[1].getName());
        Category[] income = db.getCatList(start, end, 2, 0);
        assertEquals(1, income.length);
        assertEquals(15.5, income[0].getSum(), 0);
        assertEquals("#00FF00", income[0].getColor());
        Category[] copies = db.getCatList(start, end, 0, -1);
        assertEquals(1, copies.length);
        assertEquals(-20.0, copies[0].getSum(), 0);
    }

    @Test
    public void updateRepeatAddsDueCopiesOnce() {
        int food = (int) db.addCategory("Food", "#FF0000");
        // A daily template dated three days and three hours back.
        long first = now - 3 * DAY - 3 * 3600 * 1000;
        db.addTransaction(-1, food, "Coffee", first, 1);

        // The second run must add nothing.
        db.updateRepeat();
        db.updateRepeat();

        Transaction[] copies = db.getTransList(0);
        assertEquals(3, copies.length);
        for (Transaction copy : copies) {
            assertEquals(-1, copy.getRepeat());
            assertEquals("Coffee", copy.getDesc());
        }
        Transaction template = db.getTransList(1)[0];
        // The three copies fall one to three days after first; the template now carries
        // copies[0]'s time, and copies[2] lies a day after first within an hour.
        assertEquals(copies[0].getTime(), template.getTime());
        assertEquals(first, copies[2].getTime() - DAY, 3600 * 1000);
    }
}
