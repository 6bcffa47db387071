/*
 * Drives each screen of the app end to end under Robolectric. Every test seeds the database
 * through TransactionAdapter, starts MainActivity from the package's launch intent, moves through
 * activities, dialogs and menus as a user would, then checks the views and the stored data. The
 * helpers share one pattern: a click is followed by idling the main looper, so work it posted has
 * run before the next assertion. next() turns the intent an activity started into a live activity,
 * which is how tests follow the app into the entry, category and Edit screens.
 */
package fabian.riemer.finanzen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * One test for each job, started from the launcher activity as the app joins its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets these fields afresh, including
     * a Food category whose id later entries use.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final TransactionAdapter db = new TransactionAdapter(app);
    /**
     * Read once per test; the edit test compares a stored time with it by exact equality.
     */
    private final long now = System.currentTimeMillis();
    /**
     * addCategory returns a long id, narrowed here and below to int for the calls that take it.
     */
    private final int food = (int) db.addCategory("Food", "#FF0000");

    /**
     * setup() runs the lifecycle through resume and visible, so views are laid out and list cards
     * bound before the test reads them.
     */
    private ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /**
     * Takes one queued start from the shadow and removes it, so each call follows one start; with
     * nothing queued the intent is null and the call throws. The same intent is passed to the new
     * activity, so whatever it carries reaches it.
     */
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Idling runs what the click posted to the main thread before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * androidx AlertDialog and the platform DatePickerDialog both offer getButton but share no
     * type that has it, so the dialog is cast by its class; any other dialog fails on the
     * DatePickerDialog cast.
     */
    private static void press(Dialog dialog, int which) {
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((DatePickerDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only sets the text; the click that follows does the idling.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The card must already be bound: for an unbound position the holder is null and the click
     * throws.
     */
    private static void clickCard(Activity activity, int id, int position) {
        list(activity, id).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Swatches carry their "#RRGGBB" value as content description, so the hex finds them; with no
     * match the list is empty and get(0) throws.
     */
    private static void pickColor(String hex) {
        ArrayList<View> swatches = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(swatches, hex, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
    }

    /**
     * Opens Edit the way a user does, through MainActivity's options menu.
     */
    private Activity openEdit() throws Exception {
        MainActivity main = launch().get();
        shadowOf(main).clickMenuItem(R.id.edit);
        return next(main);
    }

    @Test
    public void dashboardShowsTheMonthAndRefreshesOnResume() {
        int pay = (int) db.addCategory("Pay", "#00FF00");
        // A plain -20, a plain +50, a -5 with negative repeat as copies of repeating entries have,
        // and a -99 about 400 days old.
        db.addTransaction(-20, food, "", now, 0);
        db.addTransaction(50, pay, "", now, 0);
        db.addTransaction(-5, food, "", now, -30);
        db.addTransaction(-99, food, "", now - 400L * 24 * 3600 * 1000, 0);
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();

        // 25.0 is -20 + 50 - 5: the copy counts, the -99 lies outside the month.
        assertEquals("25.0", text(main, R.id.tvTotal));
        // The repeat total holds only the -5 copy, and the first per-day line below starts from
        // it.
        assertEquals("-5.0", text(main, R.id.tvTotalRepeat));
        assertEquals(1, list(main, R.id.rvPie).getAdapter().getItemCount());
        assertEquals(1, list(main, R.id.rvTotalRepeat).getAdapter().getItemCount());
        assertEquals(1, list(main, R.id.rvPie2).getAdapter().getItemCount());
        assertEquals(2, main.pieChart.getData().size());
        assertEquals(1, main.pieChart2.getData().size());
        assertTrue(text(main, R.id.tvPerDay).startsWith("-5.0€ / "));
        assertTrue(text(main, R.id.tvActualPerDay).startsWith("25.0€ / "));
        // The default range starts on the first of the current month.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("E, dd.MM.yyyy").format(first.getTime()), text(main, R.id.tvDateAfter));

        // The -10 added behind the activity's back shows after pause and resume: 25 - 10 = 15.
        db.addTransaction(-10, food, "", now, 0);
        controller.pause().resume();
        assertEquals("15.0", text(main, R.id.tvTotal));
    }

    @Test
    public void rangeButtonsSetTheRange() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        db.addTransaction(-5, food, "", lastYear.getTimeInMillis(), 0);
        db.addTransaction(-10, food, "", now, 0);
        MainActivity main = launch().get();
        String year = "." + Calendar.getInstance().get(Calendar.YEAR);

        // All time covers both entries, -5 - 10 = -15, and starts on a fixed date checked
        // literally.
        click(main, R.id.btnAllTime);
        assertEquals("-15.0", text(main, R.id.tvTotal));
        assertTrue(text(main, R.id.tvDateAfter).endsWith("30.09.2021"));
        // Year and month both drop last year's -5; year spans 1 January to 31 December of the
        // current year.
        click(main, R.id.btnYear);
        assertEquals("-10.0", text(main, R.id.tvTotal));
        assertTrue(text(main, R.id.tvDateAfter).endsWith("01.01" + year));
        assertTrue(text(main, R.id.tvDateBefore).endsWith("31.12" + year));
        click(main, R.id.btnMonth);
        assertEquals("-10.0", text(main, R.id.tvTotal));
        assertTrue(text(main, R.id.tvDateAfter).endsWith(new SimpleDateFormat("01.MM.yyyy").format(now)));
    }

    @Test
    public void datePickersSetTheRangeEnds() {
        // Pins the default zone so day boundaries and the day count do not depend on the machine;
        // the last line puts it back.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        Calendar old = Calendar.getInstance();
        old.set(year, Calendar.OCTOBER, 15);
        db.addTransaction(-5, food, "", old.getTimeInMillis(), 0);
        db.addTransaction(-10, food, "", now, 0);
        MainActivity main = launch().get();

        // Clicking the start date opens a DatePickerDialog; updateDate plus OK is a user picking a
        // new start.
        click(main, R.id.tvDateAfter);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, Calendar.OCTOBER, 1);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(text(main, R.id.tvDateAfter).endsWith("01.10." + year));
        // With the start moved back to 1 October of last year, both entries fall in range.
        assertEquals("-15.0", text(main, R.id.tvTotal));

        click(main, R.id.tvDateBefore);
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, Calendar.OCTOBER, 31);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(text(main, R.id.tvDateBefore).endsWith("31.10." + year));
        // Ending on 31 October leaves only the -5 from the 15th.
        assertEquals("-5.0", text(main, R.id.tvTotal));
        // 1 to 31 October counts as 31 days, both ends included; with no repeat copy in range the
        // per-day figure is 0.0 / 31 = 0.0.
        assertEquals("0.0€ / 31 Days = 0.0 €/Day", text(main, R.id.tvPerDay));
        TimeZone.setDefault(zone);
    }

    @Test
    public void newEntryIsSavedAndEmptyFieldsAreRefused() throws Exception {
        MainActivity main = launch().get();
        click(main, R.id.btnNew);
        Activity entry = next(main);
        // The category field suggests existing categories, here the Food made with the test.
        assertEquals("Food", ((AutoCompleteTextView) entry.findViewById(R.id.etedCatCat)).getAdapter().getItem(0));

        click(entry, R.id.btnedCatSave);
        assertEquals("Must enter all Fields", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getTransList(2).length);

        // The cost field keeps at most five digits before the point and two after: appending 6 to
        // 12345 is refused, and of 4 then 5 appended to 12.3 only the 4 stays.
        EditText cost = entry.findViewById(R.id.etCost);
        cost.setText("12345");
        cost.append("6");
        assertEquals("12345", cost.getText().toString());
        cost.setText("12.3");
        cost.append("4");
        cost.append("5");
        assertEquals("12.34", cost.getText().toString());
        // A lone point is not an amount, so this save is refused: the screen stays open and
        // nothing is stored.
        cost.setText(".");
        type(entry, R.id.etedCatCat, "Food");
        click(entry, R.id.btnedCatSave);
        assertFalse(entry.isFinishing());
        assertEquals(0, db.getTransList(2).length);
        cost.setText("12.34");
        type(entry, R.id.etDesc, "Lunch");
        // The sign starts at minus; one click turns it to plus, so the stored cost is +12.34.
        click(entry, R.id.btnMinus);
        assertEquals("+", text(entry, R.id.btnMinus));
        click(entry, R.id.btnedCatSave);

        assertTrue(entry.isFinishing());
        Transaction[] saved = db.getTransList(2);
        assertEquals(1, saved.length);
        assertEquals(12.34, saved[0].getCost(), 0);
        assertEquals("Food", saved[0].getCat());
        assertEquals("Lunch", saved[0].getDesc());
    }

    @Test
    public void unknownCategoryIsMadeWithThePickedColour() throws Exception {
        MainActivity main = launch().get();
        click(main, R.id.btnNew);
        Activity entry = next(main);
        type(entry, R.id.etCost, "3");
        // Rent is not a category yet, so the first save does not finish and the colour picker
        // opens; Rent is still missing here.
        type(entry, R.id.etedCatCat, "Rent");
        click(entry, R.id.btnedCatSave);
        assertFalse(entry.isFinishing());
        assertEquals(-1, db.checkCategoryExistence("Rent"));

        // Picking a swatch closes the picker, and a second save then makes Rent with that colour.
        pickColor("#4CAF50");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(entry, R.id.btnedCatSave);

        assertTrue(entry.isFinishing());
        // A range from 0 to a second past now covers every entry of this test; the cost of 3 with
        // the sign at minus sums to -3.0.
        Category[] cats = db.getCatList(0, now + 1000, 0, 0);
        assertEquals("Rent", cats[0].getName());
        assertEquals("#4CAF50", cats[0].getColor());
        assertEquals(-3.0, cats[0].getSum(), 0);
    }

    @Test
    public void repeatingEntryIsSavedAsTemplateAndFirstCopy() throws Exception {
        MainActivity main = launch().get();
        click(main, R.id.btnNew);
        Activity entry = next(main);
        String[] labels = new String[6];
        // Each click steps the repeat button through six labels; six clicks come back to Never.
        for (int i = 0; i < 6; i++) {
            click(entry, R.id.btnRepeat);
            labels[i] = text(entry, R.id.btnRepeat);
        }
        assertArrayEquals(new String[]{"Daily", "Weekly", "Monthly", "Half-yearly", "Yearly", "Never"}, labels);

        // Three more clicks from Never land on Monthly.
        for (int i = 0; i < 3; i++) {
            click(entry, R.id.btnRepeat);
        }
        type(entry, R.id.etCost, "30");
        type(entry, R.id.etedCatCat, "Food");
        click(entry, R.id.btnedCatSave);

        // Monthly is stored as a template with repeat 30 plus one copy with repeat -30, cost -30
        // and the same time.
        Transaction[] templates = db.getTransList(1);
        Transaction[] copies = db.getTransList(0);
        assertEquals(1, templates.length);
        assertEquals(30, templates[0].getRepeat());
        assertEquals(1, copies.length);
        assertEquals(-30, copies[0].getRepeat());
        assertEquals(-30.0, copies[0].getCost(), 0);
        assertEquals(templates[0].getTime(), copies[0].getTime());
    }

    @Test
    public void editListsEntriesTemplatesAndCategories() throws Exception {
        // A plain entry, a monthly template and its copy an hour earlier.
        db.addTransaction(-10, food, "", now, 0);
        db.addTransaction(-30, food, "", now - 3600000, 30);
        db.addTransaction(-30, food, "", now - 3600000, -30);
        Edit edit = (Edit) openEdit();

        assertEquals("Edit", edit.getSupportActionBar().getTitle());
        // The default list shows the plain entry and the copy but not the template; the repeat tab
        // shows the template, the category tab the one category.
        assertEquals(2, list(edit, R.id.rvTrans).getAdapter().getItemCount());
        click(edit, R.id.btnEditRepeat);
        assertEquals(1, list(edit, R.id.rvTrans).getAdapter().getItemCount());
        click(edit, R.id.btnEditCategory);
        assertEquals(1, list(edit, R.id.rvTrans).getAdapter().getItemCount());
        click(edit, R.id.btnEditTransactions);
        assertEquals(2, list(edit, R.id.rvTrans).getAdapter().getItemCount());
    }

    @Test
    public void entryIsChangedAndDeletedFromEdit() throws Exception {
        // The returned id checks that saving from Edit updates this row instead of adding one.
        int id = (int) db.addTransaction(-10, food, "Lunch", now, 0);
        Activity edit = openEdit();

        clickCard(edit, R.id.rvTrans, 0);
        Activity entry = next(edit);
        // The cost shows as its magnitude with the sign on the minus button, and Delete is offered
        // for an existing entry.
        assertEquals("10.0", text(entry, R.id.etCost));
        assertEquals("-", text(entry, R.id.btnMinus));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.btnedCatDelete).getVisibility());
        // Typing 7 with the sign at minus stores -7.0 under the same id and keeps the original
        // time.
        type(entry, R.id.etCost, "7");
        click(entry, R.id.btnedCatSave);
        Transaction[] saved = db.getTransList(2);
        assertEquals(1, saved.length);
        assertEquals(id, saved[0].getId());
        assertEquals(-7.0, saved[0].getCost(), 0);
        assertEquals(now, saved[0].getTime());

        clickCard(edit, R.id.rvTrans, 0);
        click(next(edit), R.id.btnedCatDelete);
        assertEquals(0, db.getTransList(2).length);
    }

    @Test
    public void categoryIsChangedAndDeletedOnlyWhenUnused() throws Exception {
        // Food is used by a -10 entry, Old only by an entry of cost 0.
        db.addTransaction(-10, food, "", now, 0);
        int old = (int) db.addCategory("Old", "#000000");
        db.addTransaction(0, old, "", now, 0);
        MainActivity main = launch().get();

        clickCard(main, R.id.rvPie, 0);
        Activity category = next(main);
        assertEquals("Food", text(category, R.id.etedCatCat));
        // The trailing space is dropped: the stored name is Groceries.
        type(category, R.id.etedCatCat, "Groceries ");
        click(category, R.id.vedCatColor);
        pickColor("#2196F3");
        // Deleting Food is refused while its -10 entry remains: a toast, and the screen stays
        // open.
        click(category, R.id.btnedCatDelete);
        assertEquals("Category is still used", ShadowToast.getTextOfLatestToast());
        assertFalse(category.isFinishing());
        click(category, R.id.btnedCatSave);
        assertTrue(category.isFinishing());
        Category[] cats = db.getCatList(0, now + 1000, 1, 0);
        assertEquals("Groceries", cats[0].getName());
        assertEquals("#2196F3", cats[0].getColor());

        Activity edit = openEdit();
        click(edit, R.id.btnEditCategory);
        // Old sits at position 1 of the category tab; its delete goes through and leaves one
        // entry, Food's -10.
        clickCard(edit, R.id.rvTrans, 1);
        category = next(edit);
        assertEquals("Old", text(category, R.id.etedCatCat));
        click(category, R.id.btnedCatDelete);
        assertTrue(category.isFinishing());
        assertEquals(-1, db.checkCategoryExistence("Old"));
        assertEquals(1, db.getTransList(2).length);
    }

    @Test
    public void deleteEverythingAsksFirst() throws Exception {
        db.addTransaction(-10, food, "", now, 0);
        Activity edit = openEdit();

        // Delete asks first; the negative button keeps everything.
        shadowOf(edit).clickMenuItem(R.id.delete);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, db.getTransList(2).length);

        // The positive button clears every entry and category and empties the open Edit list at
        // once.
        shadowOf(edit).clickMenuItem(R.id.delete);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getTransList(2).length);
        assertEquals(0, db.getAutocompleteCategorys().length);
        assertEquals(0, list(edit, R.id.rvTrans).getAdapter().getItemCount());
    }
}
