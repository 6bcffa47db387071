/*
 * Stores and queries a personal finance ledger of transactions and categories in SQLite, using the
 * table, column and SQL-fragment constants imported statically from TransactionDbHelper. Each
 * method gets the writable database from the one helper and works on it directly; nothing is
 * cached between calls. A transaction's repeat code has three meanings: positive marks a recurring
 * template, negative an occurrence generated from a template, and zero a one-off entry.
 * updateRepeat turns templates into occurrences up to the current time, and sum calls it first so
 * totals include occurrences that have come due since the last call.
 */
package fabian.riemer.finanzen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;

import static fabian.riemer.finanzen.TransactionDbHelper.*;

public class TransactionAdapter {
    private static final String LOG_TAG = TransactionAdapter.class.getSimpleName();
    /**
     * The one helper shared by every method; the database file is opened on the first
     * getWritableDatabase call, not in the constructor.
     */
    private final TransactionDbHelper myHelper;

    public TransactionAdapter(Context context) {
        Log.d(LOG_TAG, "Unsere DataSource erzeugt jetzt den dbHelper.");
        myHelper = new TransactionDbHelper(context);
    }

    /**
     * Inserts one transaction row with the date in epoch milliseconds and returns the new row id,
     * or -1 when SQLite rejects the insert.
     */
    public long addTransaction(double cost, int cat, String desc, long date, int repeat) {

        SQLiteDatabase db = myHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_COST, cost);
        contentValues.put(COLUMN_CATEGORY, cat);
        contentValues.put(COLUMN_DESCRIPTION, desc);
        contentValues.put(COLUMN_DATE, date);
        contentValues.put(COLUMN_REPEAT, repeat);

        return db.insert(TABLE_ALL_TRANSACTIONS, null, contentValues);
    }

    /**
     * The returned id is the value transactions store in their category column to point at this
     * category.
     */
    public long addCategory(String cat, String color) {
        SQLiteDatabase db = myHelper.getWritableDatabase();

        ContentValues newCategory = new ContentValues();
        newCategory.put(CAT_COLUMN_CATEGORY, cat);
        newCategory.put(CAT_COLUMN_COLOR, color);

        return db.insert(TABLE_ALL_CATEGORYS, null, newCategory);
    }

    /**
     * Overwrites every editable field of the transaction with this id in one UPDATE with bound
     * arguments, so fields meant to stay unchanged must still be passed with their current values.
     */
    public long editTransaction(int id, double newCost, int cat, String newDesc, long newDate, int newRepeat) {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String query = "UPDATE " + TABLE_ALL_TRANSACTIONS + " SET " + COLUMN_COST + " = ?, " + COLUMN_CATEGORY + " = ?, " + COLUMN_DESCRIPTION + " = ?, " + COLUMN_DATE + " = ?, " + COLUMN_REPEAT + " = ? WHERE " + COLUMN_ID + " = ?";
        db.execSQL(query, new Object[]{newCost, cat, newDesc, newDate, newRepeat, id});

        return 1;
    }

    public long editCategory(int id, String newName, String newColor) {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String query = "UPDATE " + TABLE_ALL_CATEGORYS + " SET " + CAT_COLUMN_CATEGORY + " = ?, " + CAT_COLUMN_COLOR + " = ? WHERE " + CAT_COLUMN_ID + " = ?";
        db.execSQL(query, new Object[]{newName, newColor, id});

        return 1;
    }

    /**
     * Returns the number of rows removed, 0 when no transaction has this id.
     */
    public int deleteTrans(int id) {
        SQLiteDatabase db = myHelper.getWritableDatabase();

        String strFilter = COLUMN_ID + " = ?";
        String[] args = {String.valueOf(id)};

        //Datensatz loeschen
        return db.delete(TABLE_ALL_TRANSACTIONS, strFilter, args);
    }

    /**
     * Removes only the category row; transactions still pointing at it stay in the table but drop
     * out of every listing built on the inner join.
     */
    public int deleteCat(int id) {
        SQLiteDatabase db = myHelper.getWritableDatabase();

        String strFilter = CAT_COLUMN_ID + " = ?";
        String[] args = {String.valueOf(id)};

        //Datensatz loeschen
        return db.delete(TABLE_ALL_CATEGORYS, strFilter, args);
    }

    /**
     * Totals costs dated from start to end inclusive, after expanding due recurring templates, and
     * rounds the total to cents.
     */
    public Double sum(long start, long end, int repeat) {
        updateRepeat();
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String[] columns = {"SUM(" + COLUMN_COST + ")"};
        String command = TABLE_ALL_TRANSACTIONS;

        // repeat 0 counts one-off entries and generated occurrences, -1 only generated
        // occurrences, and any other value every row including the templates themselves.
        if (repeat == 0) {
            command += " WHERE " + COLUMN_REPEAT + " <= " + "0 AND ";
        } else if (repeat == -1) {
            command += " WHERE " + COLUMN_REPEAT + " < " + "0 AND ";
        } else {
            command += " WHERE ";
        }

        command += COLUMN_DATE + " BETWEEN " + start + " AND " + end;

        // The WHERE clause rides in the table argument because query places that string directly
        // after FROM.
        Cursor cursor = db.query(command, columns, null, null, null, null, null);
        Double result = 0.0;

        int index_SUM = cursor.getColumnIndex("SUM(" + COLUMN_COST + ")");
        cursor.moveToFirst();

        // The aggregate yields a single row, so this loop adds one value.
        while (!cursor.isAfterLast()) {
            result = result + cursor.getDouble(index_SUM);
            cursor.moveToNext();
        }
        cursor.close();
        // The cast makes the division floating point, e.g. 12.345 becomes 1234.5, rounds to 1235,
        // and gives 12.35.
        return (double) Math.round(result * 100) / 100;

    }
    /**
     * Generates the missing occurrences of every recurring template up to now, and moves each
     * template's date forward to its last generated occurrence.
     */
    public void updateRepeat(){

        SQLiteDatabase db = myHelper.getWritableDatabase();
        String[] columns = {COLUMN_ID, COLUMN_COST, COLUMN_CATEGORY, COLUMN_DESCRIPTION, COLUMN_DATE, COLUMN_REPEAT};
        Calendar calendar = Calendar.getInstance();

        // Only templates have a positive repeat code, so occurrences and one-off entries are never
        // expanded again.
        Cursor cursor = db.query(TABLE_ALL_TRANSACTIONS + " WHERE " + COLUMN_REPEAT + " > 0", columns, null, null, null, null, null);

        int columnID = cursor.getColumnIndex(COLUMN_ID);
        int columnCost = cursor.getColumnIndex(COLUMN_COST);
        int columnCat = cursor.getColumnIndex(COLUMN_CATEGORY);
        int columnDesc = cursor.getColumnIndex(COLUMN_DESCRIPTION);
        int columnDate = cursor.getColumnIndex(COLUMN_DATE);
        int columnRepeat = cursor.getColumnIndex(COLUMN_REPEAT);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            int id = cursor.getInt(columnID);
            double cost = cursor.getDouble(columnCost);
            int cat = cursor.getInt(columnCat);
            String desc = cursor.getString(columnDesc);
            long dateLong = cursor.getLong(columnDate);
            int repeat = cursor.getInt(columnRepeat);

            Calendar instancedate = Calendar.getInstance();
            instancedate.setTimeInMillis(dateLong);

            // The repeat code selects the interval: 1 is a day, 7 a week, 30 a month, 180 six
            // months and 360 a calendar year.
            switch (repeat) {
                case 1:
                    instancedate.add(Calendar.DATE, 1);
                    break;
                case 7:
                    instancedate.add(Calendar.WEEK_OF_YEAR, 1);
                    break;
                case 30:
                    instancedate.add(Calendar.MONTH, 1);
                    break;
                case 180:
                    instancedate.add(Calendar.MONTH, 6);
                    break;
                case 360:
                    instancedate.add(Calendar.YEAR, 1);
                    break;
            }

            // Example: a monthly template dated 10 January, run on 15 March, yields occurrences on
            // 10 February and 10 March and stops at 10 April, which is not before now.
            while (instancedate.before(calendar)){

                long occurrenceDate = instancedate.getTimeInMillis();

                // The negated code marks the copy as an occurrence while keeping its interval, so
                // sum and the listings can tell it apart from the template.
                addTransaction(cost, cat, desc, occurrenceDate, (-1*repeat));

                // Storing the occurrence date on the template makes the next call start after it,
                // so occurrences already written are not inserted twice.
                String query = "UPDATE " + TABLE_ALL_TRANSACTIONS + " SET " + COLUMN_DATE + " = '" + occurrenceDate + "' WHERE " + COLUMN_ID + " = '" + id + "'";
                db.execSQL(query);

                switch (repeat){
                    case 1:
                        instancedate.add(Calendar.DATE, 1);
                        break;
                    case 7:
                        instancedate.add(Calendar.WEEK_OF_YEAR, 1);
                        break;
                    case 30:
                        instancedate.add(Calendar.MONTH, 1);
                        break;
                    case 180:
                        instancedate.add(Calendar.MONTH, 6);
                        break;
                    case 360:
                        instancedate.add(Calendar.YEAR, 1);
                        break;
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
    }
    /**
     * Returns all category names sorted ascending; the array is sized to the row count, so it is
     * empty when no category exists.
     */
    public String[] getAutocompleteCategorys() {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String[] columns = {CAT_COLUMN_CATEGORY};
        Cursor cursor = db.query(TABLE_ALL_CATEGORYS, columns, null, null, null, null, CAT_COLUMN_CATEGORY + " ASC");

        String[] result = new String[cursor.getCount()];

        int columnCat = cursor.getColumnIndex(CAT_COLUMN_CATEGORY);

        int i = 0;
        cursor.moveToFirst();
        String cat;

        while (!cursor.isAfterLast()) {

            cat = cursor.getString(columnCat);

            result[i] = cat;
            i++;
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Lists transactions joined with their category, newest first; repeat 1 selects templates, 0
     * everything else, and any other value every row.
     */
    public Transaction[] getTransList(int repeat) {

        SQLiteDatabase db = myHelper.getWritableDatabase();

        String[] columns = {
                COLUMN_ID,
                COLUMN_COST,
                COLUMN_DATE,
                COLUMN_DESCRIPTION,
                COLUMN_REPEAT,
                CAT_COLUMN_CATEGORY};

        String command = JOIN_TABELS;
        if (repeat == 1) {
            command += " WHERE " + COLUMN_REPEAT + " > 0 ";
        } else if (repeat == 0) {
            command += " WHERE " + COLUMN_REPEAT + " <= 0";
        }

        Cursor cursor = db.query(command, columns, null, null, null, null, COLUMN_DATE + " DESC");

        Transaction[] result = new Transaction[cursor.getCount()];

        int columnID = cursor.getColumnIndex(COLUMN_ID);
        int columnCost = cursor.getColumnIndex(COLUMN_COST);
        int columnCat = cursor.getColumnIndex(CAT_COLUMN_CATEGORY);
        int columnDesc = cursor.getColumnIndex(COLUMN_DESCRIPTION);
        int columnDate = cursor.getColumnIndex(COLUMN_DATE);
        int columnRepeat = cursor.getColumnIndex(COLUMN_REPEAT);

        int i = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int id = cursor.getInt(columnID);
            double cost = cursor.getDouble(columnCost);
            // The join supplies the category name here, not the numeric id stored on the
            // transaction.
            String cat = cursor.getString(columnCat);
            String desc = cursor.getString(columnDesc);
            long time = cursor.getLong(columnDate);
            int repeatInt = cursor.getInt(columnRepeat);

            result[i] = new Transaction(id, cost, cat, desc, time, repeatInt);
            i++;
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Sums costs per category over the inclusive date range; vorzeichen 1 keeps only negative
     * costs, 2 only positive ones, and any other value all of them.
     */
    public Category[] getCatList(long start, long end, int vorzeichen, int repeat) {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        String[] columns = {"SUM(" + COLUMN_COST + ")", CAT_COLUMN_ID, CAT_COLUMN_CATEGORY, CAT_COLUMN_COLOR};
        String command;


        if (vorzeichen == 1) {
            command = JOIN_TABELS + " WHERE " + COLUMN_COST + " < " + "0" + " AND ";
        } else if (vorzeichen == 2) {
            command = JOIN_TABELS + " WHERE " + COLUMN_COST + " > " + "0" + " AND ";
        } else {
            command = JOIN_TABELS + " WHERE ";
        }
        // Any repeat value other than -1 or 0 adds no repeat filter, so templates are counted too.
        if (repeat == -1) {
            command += COLUMN_REPEAT + " < " + "0" + " AND ";
        } else if (repeat == 0) {
            command += COLUMN_REPEAT + " <= " + "0" + " AND ";
        }


        // The clause ends with GROUP BY inside the table argument, giving one row per category
        // whose SUM column is that category's total.
        command += COLUMN_DATE + " BETWEEN " + start + " AND " + end + " GROUP BY " + COLUMN_CATEGORY;

        Cursor cursor = db.query(command, columns, null, null, null, null, "SUM(" + COLUMN_COST + ") DESC");

        Category[] result = new Category[cursor.getCount()];

        int columnSum = cursor.getColumnIndex("SUM(" + COLUMN_COST + ")");
        int columnID = cursor.getColumnIndex(CAT_COLUMN_ID);
        int columnCat = cursor.getColumnIndex(CAT_COLUMN_CATEGORY);
        int columnColor = cursor.getColumnIndex(CAT_COLUMN_COLOR);


        // Rows arrive with the largest sum first and are written from the end, so the array ends
        // up ascending: sums -5, -20, -50 fill slots 2, 1 and 0, giving -50, -20, -5.
        int i = cursor.getCount() - 1;
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            double sum = cursor.getDouble(columnSum);
            sum = Math.round(sum * 100) / 100.0;
            int id = cursor.getInt(columnID);
            String cat = cursor.getString(columnCat);
            String color = cursor.getString(columnColor);

            result[i] = new Category(id, cat, color, sum);
            i--;
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }

    /**
     * Returns true at the first transaction of this category with a nonzero cost; zero-cost
     * transactions met before that row are deleted on the way, and false means none with a cost
     * was found.
     */
    public boolean checkCategoryUse(int catid) {
        SQLiteDatabase db = myHelper.getWritableDatabase();

        String[] columns = {COLUMN_CATEGORY, COLUMN_COST, COLUMN_ID};

        //CHECK_CATEGORY_USE == all_transactions WHERE category = XXX

        Cursor cursor = db.query(CHECK_CATEGORY_USE + catid, columns, null, null, null, null, null);

        int columnCat = cursor.getColumnIndex(COLUMN_CATEGORY);
        int columnCost = cursor.getColumnIndex(COLUMN_COST);
        int columnId = cursor.getColumnIndex(COLUMN_ID);

        cursor.moveToFirst();

        //Transactions of the category without cost are deleted; any other one means the category is in use.
        while (!cursor.isAfterLast()) {
            if (cursor.getInt(columnCat) == catid) {
                if (cursor.getDouble(columnCost) != 0.0) {
                    cursor.close();
                    return true;
                }else {
                    //Cost == 0
                    deleteTrans(cursor.getInt(columnId));
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return false;
    }

    /**
     * Scans all categories and returns the id of the first whose name equals cat exactly, case
     * included, or -1 when none does.
     */
    public int checkCategoryExistence(String cat) {
        SQLiteDatabase db = myHelper.getWritableDatabase();

        String[] columns = {CAT_COLUMN_ID, CAT_COLUMN_CATEGORY};

        Cursor cursor = db.query(TABLE_ALL_CATEGORYS, columns, null, null, null, null, null);

        int catcolumnindex = cursor.getColumnIndex(CAT_COLUMN_CATEGORY);
        int idcolumnindex = cursor.getColumnIndex(CAT_COLUMN_ID);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            if (cursor.getString(catcolumnindex).equals(cat)) {
                int id = cursor.getInt(idcolumnindex);
                cursor.close();
                return id;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return -1;
    }

    /**
     * Drops and recreates both tables, leaving them empty.
     */
    public void deleteAllTabels() {
        SQLiteDatabase db = myHelper.getWritableDatabase();

        db.execSQL(DROP_TABLE_ALL_TRANSACTIONS);
        db.execSQL(DROP_TABLE_ALL_CATEGORYS);

        db.execSQL(SQL_CREATE_ALL_TRANSACTIONS);
        db.execSQL(SQL_CREATE_ALL_CATEGORYS);
    }
}
