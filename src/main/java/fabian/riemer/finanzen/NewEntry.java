/*
 * Form for creating a transaction or, when started with the boolean extra edit set, changing or
 * deleting one whose id, cost, cat, desc, repeat and date come from the intent. The user sets
 * amount, sign, category, description, a date from a picker and a repeat interval. The shared
 * calendar holds the chosen moment, and date mirrors its milliseconds after each change. Save
 * writes through a TransactionAdapter and closes the screen, but only once the category exists: an
 * unknown name opens a color picker that adds the category, and the entry is stored on a later
 * Save.
 */
package fabian.riemer.finanzen;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.dhaval2404.colorpicker.ColorPickerDialog;
import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewEntry extends AppCompatActivity {

    Button btnMinus, btnRepeat, btnSave, btnDelete;
    AutoCompleteTextView etCat;
    EditText etCost, etDesc;
    TextView tvDate;
    /**
     * Holds the chosen date and time of day; date is copied from it after each change and is the
     * value Save stores.
     */
    Calendar calendar = Calendar.getInstance();
    long date;
    /**
     * Date parts handed to the picker when onCreateDialog first builds it; onCreate sets them
     * before any dialog can open.
     */
    private int year;
    private int month;
    private int day;
    /**
     * minus makes Save store the cost negated; edit picks editTransaction over addTransaction;
     * changeRepeat makes Save add an extra record with the negated repeat value.
     */
    boolean minus, edit, changeRepeat;
    /**
     * id is the row being edited, read from the intent; repeat holds one value of the cycle 0, 1,
     * 7, 30, 180, 360, where 0 shows the never label.
     */
    int id, repeat;

    private TransactionAdapter myAdapter;
    String mycolor;


    //DatePickerDialog mit Daten verketten
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            // Only day, month and year change, so the time of day set at creation or by the repeat
            // button stays as it was.
            NewEntry.this.year = year;
            NewEntry.this.month = month;
            day = dayOfMonth;


            calendar.set(Calendar.YEAR, NewEntry.this.year);
            calendar.set(Calendar.MONTH, NewEntry.this.month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            date = calendar.getTimeInMillis();

            showDate();
        }
    };


        @Override
        protected void onCreate (Bundle savedInstanceState){
            Intent intent = getIntent();
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_new_entry);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("New Entry");
            actionBar.setDisplayHomeAsUpEnabled(true);

            etCost = findViewById(R.id.etCost);
            btnMinus = findViewById(R.id.btnMinus);
            etCat = findViewById(R.id.etedCatCat);
            etDesc = findViewById(R.id.etDesc);
            tvDate = findViewById(R.id.tvDate);
            btnRepeat = findViewById(R.id.btnRepeat);
            btnSave = findViewById(R.id.btnedCatSave);
            btnDelete = findViewById(R.id.btnedCatDelete);
            myAdapter = new TransactionAdapter(this);
            // Reset before the extras are read, so a new entry starts with no repeat and no extra
            // record.
            repeat = 0;
            changeRepeat = Boolean.FALSE;

            //Filter für ET Kosten
            etCost.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});


            // Existing category names fill the dropdown, so a known name can be picked instead of
            // typed.
            String[] categorys = myAdapter.getAutocompleteCategorys();
            ArrayAdapter<String> autoadapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, categorys);
            etCat.setThreshold(0);
            etCat.setAdapter(autoadapter);


            edit = intent.getBooleanExtra("edit", Boolean.FALSE);

            // The calendar takes the stored timestamp, so both date and time of day are kept
            // unless the picker or repeat button changes them. The delete button is shown only in
            // this branch.
            if (edit) {
                id = intent.getIntExtra("id", 0);
                etCost.setText(String.valueOf(intent.getDoubleExtra("cost", 0)));
                etCat.setText(intent.getStringExtra("cat"));
                etDesc.setText(intent.getStringExtra("desc"));
                repeat = intent.getIntExtra("repeat", 0);
                date = intent.getLongExtra("date", 0);
                calendar.setTimeInMillis(date);
                btnDelete.setVisibility(View.VISIBLE);
            }
            else {
                // A new entry starts at the current moment.
                date = calendar.getTimeInMillis();
                btnDelete.setVisibility(View.GONE);
            }
            setBtnRepeat();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            showDate();

            // Without the extra, minus starts on, so a plain amount is saved negative.
            minus = intent.getBooleanExtra("minus", Boolean.TRUE);
            setMinus();

            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    minus = !minus;
                    setMinus();
                }
            });

            btnRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap moves to the next value of 1, 7, 30, 180, 360 and back to 0. The
                    // default case catches 0 and any value outside the cycle, such as one from the
                    // intent, starts at 1 and sets changeRepeat, which stays true until the cycle
                    // reaches 0 again.
                    switch (repeat) {
                        case 1:
                            repeat = 7;
                            break;
                        case 7:
                            repeat = 30;
                            break;
                        case 30:
                            repeat = 180;
                            break;
                        case 180:
                            repeat = 360;
                            break;
                        case 360:
                            repeat = 0;
                            break;
                        default:
                            repeat = 1;
                            changeRepeat = Boolean.TRUE;
                            break;
                    }

                    if (repeat == 0) {
                        changeRepeat = Boolean.FALSE;
                        Calendar help = Calendar.getInstance();
                        // Non-repeating entries take the current time of day on the chosen date.
                        calendar.set(Calendar.MILLISECOND, help.get(Calendar.MILLISECOND));
                        calendar.set(Calendar.SECOND, help.get(Calendar.SECOND));
                        calendar.set(Calendar.MINUTE, help.get(Calendar.MINUTE));
                        calendar.set(Calendar.HOUR_OF_DAY, help.get(Calendar.HOUR_OF_DAY));
                        date = calendar.getTimeInMillis();
                    }
                    else {
                        // Repeating entries get a fixed time of 0:00:01 instead of the current
                        // time.
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.set(Calendar.SECOND, 1);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        date = calendar.getTimeInMillis();
                    }
                    setBtnRepeat();

                }
            });


            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Cost and category are required, and a lone point is no cost; the description
                    // may be empty.
                    if (!etCost.getText().toString().isEmpty() && !etCost.getText().toString().equals(".") && !etCat.getText().toString().isEmpty()) {

                        String cat = etCat.getText().toString().trim();
                        String desc;
                        if (etDesc.getText().toString().isEmpty()) {
                            desc = "";
                        } else {
                            desc = etDesc.getText().toString().trim();
                        }


                        // checkCategoryExistence gives -1 for an unknown name; then only the color
                        // picker opens, nothing is saved and the screen stays open, so the user
                        // has to tap Save again after the category exists.
                        int catid = myAdapter.checkCategoryExistence(cat);
                        if (catid == -1) {
                            pickColor();
                        } else {

                            double cost = Double.parseDouble(etCost.getText().toString().trim());

                            if (cost == 4.2 || cost == 0.69 || cost == 69) {
                                Toast.makeText(NewEntry.this, "Nice", Toast.LENGTH_SHORT).show();
                            }


                            if (cat.equals("Alex") || desc.equals("Alex") ) {
                                Toast.makeText(NewEntry.this, "<3", Toast.LENGTH_SHORT).show();
                            }

                            // The sign is applied only here, so with minus on an input of 12.5 is
                            // stored as -12.5.
                            if (minus) {
                                cost *= -1;
                            }
                            if (edit) {
                                myAdapter.editTransaction(id, cost, catid, desc, date, repeat);

                            } else {
                                myAdapter.addTransaction(cost, catid, desc, date, repeat);


                            }
                            // Runs for both new and edited entries: a second record with the same
                            // values and the negated repeat is added, so repeat 30 also stores one
                            // with -30.
                            if (changeRepeat){
                                myAdapter.addTransaction(cost, catid, desc, date, repeat * -1);
                            }

                            finish();
                        }
                    } else {
                        Toast.makeText(NewEntry.this, "Must enter all Fields", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reachable only in edit mode, where id came from the intent.
                    myAdapter.deleteTrans(id);
                    finish();
                }
            });
        }

        //Filter Klasse um nur zwei Nachkommawert bei ET Kosten zuzulassen
        public static class DecimalDigitsInputFilter implements InputFilter {

            Pattern mPattern;

            public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
                // With 5 and 2 the regex accepts up to 4 digits, then an optional point with up to
                // 1 digit, or an empty match, or a lone point. It is tested on the text before the
                // edit, so one more character still passes when the text sits at a bound.
                mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0,"
                        + (digitsAfterZero - 1) + "})?)||(\\.)?");
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks dest, the current text, not the result: returning empty drops the typed
                // characters and null keeps them. Example: 12.3 matches, so typing 4 gives 12.34;
                // 12.34 has two decimals and fails, so a further digit is refused. Deleting still
                // works, since its replacement is empty either way.
                Matcher matcher = mPattern.matcher(dest);
                if (!matcher.matches()) {
                    return "";
                }
                return null;
            }
        }


        private void setMinus () {
            if (minus) {
                btnMinus.setText("-");
            } else {
                btnMinus.setText("+");
            }
        }

        private void setBtnRepeat () {
            // 0 and any value outside the cycle fall to the never label, matching the default case
            // of the repeat button.
            switch (repeat) {
                case 1:
                    btnRepeat.setText(R.string.btnRepeatDay);
                    break;
                case 7:
                    btnRepeat.setText(R.string.btnRepeatWeek);
                    break;
                case 30:
                    btnRepeat.setText(getString(R.string.btnRepeatMonth));
                    break;
                case 180:
                    btnRepeat.setText(R.string.btnRepeatHalfYear);
                    break;
                case 360:
                    btnRepeat.setText(R.string.btnRepeatYear);
                    break;
                default:
                    btnRepeat.setText(getString(R.string.btnRepeatNever));
            }
        }


        //DatePicker Dialog erstellen
        public void setDate (View v){
            // Id 999 must match onCreateDialog; the dialog is built once and reused, and with no
            // onPrepareDialog here it reopens on the date last left in the picker.
            showDialog(999);
            Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Dialog onCreateDialog ( int id){
            if (id == 999) {
                // year, month and day come from onCreate or the last pick.
                return new DatePickerDialog(this,
                        myDateListener, year, month, day);
            }
            return null;
        }



        private void showDate () {


            // Shows only the date; the time of day held in calendar is not displayed.
            SimpleDateFormat ft = new SimpleDateFormat("E, dd.MM.yyyy");
            String s = ft.format(calendar.getTime());

            tvDate.setText(s);
        }

        public void pickColor () {
            // The listener keeps the hex string in mycolor and adds the category under the current
            // trimmed text; the transaction itself is not saved here.
            new ColorPickerDialog.Builder(this).setTitle("Pick a color").setColorShape(ColorShape.SQAURE).setDefaultColor(R.color.red).setColorListener(new ColorListener() {
                @Override
                public void onColorSelected(int color, String colorHex) {

                    mycolor = colorHex;

                    String cat = etCat.getText().toString().trim();
                    myAdapter.addCategory(cat, mycolor);

                }
            }).show();
        }


}
