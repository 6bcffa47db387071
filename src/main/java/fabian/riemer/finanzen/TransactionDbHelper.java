/*
 * Defines the SQLite schema for transactions and categories, plus the SQL fragments
 * TransactionAdapter concatenates into its queries, and opens finanzes.db through Android's
 * SQLiteOpenHelper. The framework calls onCreate when the database is first created and onUpgrade
 * when DB_VERSION is higher than the version stored in the file. onUpgrade drops both tables and
 * rebuilds them through onCreate, so raising the version discards all stored transactions and
 * categories.
 */
package fabian.riemer.finanzen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TransactionDbHelper extends SQLiteOpenHelper {

    //=Fields
    public static final String DB_NAME = "finanzes.db";
    /**
     * Raising this number makes the next open call onUpgrade, which wipes both tables.
     */
    public static final int DB_VERSION = 1;
    private static final String LOG_TAG = TransactionDbHelper.class.getSimpleName();

    //=Tabels
    public static final String TABLE_ALL_TRANSACTIONS = "all_transactions";
    public static final String TABLE_ALL_CATEGORYS = "all_categorys";

    //=public Columns
    public static final String COLUMN_COST = "cost";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_REPEAT = "repeat";
    /**
     * The category columns carry their own prefix, so their names differ from the transaction
     * columns and need no table qualifier after the join.
     */
    public static final String CAT_COLUMN_CATEGORY = "_cat_cat";
    public static final String CAT_COLUMN_ID = "_cat_id";
    public static final String CAT_COLUMN_COLOR = "_cat_color";

    //=SQL_Statements
    //CREATE
    public static final String SQL_CREATE_ALL_TRANSACTIONS = "CREATE TABLE " + TABLE_ALL_TRANSACTIONS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_COST + " DOUBLE NOT NULL, " + COLUMN_CATEGORY + " INTEGER NOT NULL, " + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_DATE + " INTEGER NOT NULL, " + COLUMN_REPEAT + " INTEGER NOT NULL);";
    public static final String SQL_CREATE_ALL_CATEGORYS = "CREATE TABLE " + TABLE_ALL_CATEGORYS + "(" + CAT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CAT_COLUMN_CATEGORY + " TEXT NOT NULL, " + CAT_COLUMN_COLOR + " TEXT NOT NULL);";
    //UPGRADE
    public static final String DROP_TABLE_ALL_TRANSACTIONS = "DROP TABLE IF EXISTS " + TABLE_ALL_TRANSACTIONS;
    public static final String DROP_TABLE_ALL_CATEGORYS = "DROP TABLE IF EXISTS " + TABLE_ALL_CATEGORYS;
    //OTHER
    public static final String GET_SUM_AFTER = TABLE_ALL_TRANSACTIONS + " WHERE " + COLUMN_DATE + " > ";
    /**
     * Ends with "= " so the caller appends the category id to complete the condition.
     */
    public static final String CHECK_CATEGORY_USE = TABLE_ALL_TRANSACTIONS + " WHERE " + COLUMN_CATEGORY + " = ";
    /**
     * Pairs each transaction's category value with the category row whose id matches it;
     * transactions without a matching category are left out.
     */
    public static final String JOIN_TABELS = TABLE_ALL_TRANSACTIONS + " INNER JOIN " + TABLE_ALL_CATEGORYS + " ON " + COLUMN_CATEGORY + " = " + CAT_COLUMN_ID;

    //Context
    private Context mycontext;

    /**
     * Only records the name and version; the file is created or opened on the first
     * getWritableDatabase call.
     */
    public TransactionDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mycontext = context;
        Log.d(LOG_TAG, "DbHelper hat die Datenbank: " + getDatabaseName() + " erzeugt.");
    }

    /**
     * Errors are logged and thrown on, so the version is not committed and the next open tries
     * again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            Log.d(LOG_TAG, "Die Tabelle wird mit SQL-Befehl: " + SQL_CREATE_ALL_TRANSACTIONS + " angelegt.");
            db.execSQL(SQL_CREATE_ALL_TRANSACTIONS);
            Log.d(LOG_TAG, "Die Tabelle wird mit SQL-Befehl: " + SQL_CREATE_ALL_CATEGORYS + " angelegt.");
            db.execSQL(SQL_CREATE_ALL_CATEGORYS);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Fehler beim Anlegen der Tabellen: " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Ignores both version numbers: any upgrade drops both tables and recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            Log.d(LOG_TAG, "DbHelper hat die Datenbank: " + getDatabaseName() + " geupdatet.");
            db.execSQL(DROP_TABLE_ALL_TRANSACTIONS);
            db.execSQL(DROP_TABLE_ALL_CATEGORYS);
            onCreate(db);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Fehler beim Updaten der Tabellen: " + e.getMessage());
            throw e;
        }
    }
}
