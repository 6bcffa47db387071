/*
 * Shows a summary of transactions between two bounds, after (start) and before (end), and lets the
 * user move that range with three preset buttons or two date pickers. Each range change goes
 * through setDate, which ends in updateInterface. That method redraws the date labels, the total,
 * two pie charts with their category lists, a second list and total, and two per-day averages, all
 * read from a TransactionAdapter. Some steps parse numbers back from TextViews written earlier in
 * the same pass, so the call order inside updateInterface matters. Tapping a category in any list
 * opens EditCategory, and onResume refreshes everything when the screen returns.
 */
package fabian.riemer.finanzen;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

/**
 * Acts as the click listener for every CardViewCategoryAdapter it creates, so taps in all three
 * category lists end in onListItemClickCat.
 */
public class MainActivity extends AppCompatActivity implements CardViewCategoryAdapter.ListItemClickListenerCat {

   /**
    * Created in onCreate before any refresh can run; every total and category list comes from it.
    */
   private TransactionAdapter myAdapter;

  /**
   * Range bounds passed as milliseconds: after starts at 00:00:00.000 and before ends at
   * 23:59:59.999. setDate changes only day, month and year, so these times of day hold through
   * every later range change.
   */
  Calendar before, after;
  Button btnNew, btnAllTime, btnYear, btnMonth;
  TextView tvAfter, tvBefore, tvTotal, tvRepeatTotal, tvPerDay, tvActualPerDay;
  PieChart pieChart, pieChart2;
  RecyclerView rvPie, rvTotalRepeat, rvPie2;


  /**
   * The two picker callbacks write the chosen day into the matching bound; setDate then refreshes
   * the whole screen.
   */
  private final DatePickerDialog.OnDateSetListener myAfterDateListener = new DatePickerDialog.OnDateSetListener() {
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
      setDate(after, dayOfMonth, month, year);
    }
  };

  private final DatePickerDialog.OnDateSetListener myBeforeDateListener = new DatePickerDialog.OnDateSetListener() {
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
      setDate(before, dayOfMonth, month, year);

    }
  };



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    btnNew = findViewById(R.id.btnNew);
    btnAllTime = findViewById(R.id.btnAllTime);
    btnYear = findViewById(R.id.btnYear);
    btnMonth = findViewById(R.id.btnMonth);
    tvTotal = findViewById(R.id.tvTotal);
    tvAfter = findViewById(R.id.tvDateAfter);
    tvBefore = findViewById(R.id.tvDateBefore);
    pieChart = findViewById(R.id.piechart);
    rvPie = findViewById(R.id.rvPie);
    rvTotalRepeat = findViewById(R.id.rvTotalRepeat);
    tvRepeatTotal = findViewById(R.id.tvTotalRepeat);
    tvPerDay = findViewById(R.id.tvPerDay);
    tvActualPerDay = findViewById(R.id.tvActualPerDay);
    pieChart2 = findViewById(R.id.piechart2);
    rvPie2 = findViewById(R.id.rvPie2);




    // The initial range is the current month: after moves to day 1 at its first millisecond and
    // before to the month's last day at its last millisecond. In a 30-day month that gives day 1
    // 00:00:00.000 to day 30 23:59:59.999.
    after = Calendar.getInstance();
    after.set(Calendar.MILLISECOND, after.getActualMinimum(Calendar.MILLISECOND));
    after.set(Calendar.SECOND, after.getActualMinimum(Calendar.SECOND));
    after.set(Calendar.MINUTE, after.getActualMinimum(Calendar.MINUTE));
    after.set(Calendar.HOUR_OF_DAY, after.getActualMinimum(Calendar.HOUR_OF_DAY));
    after.set(Calendar.DAY_OF_MONTH, after.getActualMinimum(Calendar.DATE));
    before = Calendar.getInstance();
    before.set(Calendar.MILLISECOND, before.getActualMaximum(Calendar.MILLISECOND));
    before.set(Calendar.SECOND, before.getActualMaximum(Calendar.SECOND));
    before.set(Calendar.MINUTE, before.getActualMaximum(Calendar.MINUTE));
    before.set(Calendar.HOUR_OF_DAY, before.getActualMaximum(Calendar.HOUR_OF_DAY));
    before.set(Calendar.DAY_OF_MONTH, before.getActualMaximum(Calendar.DATE));


    // Only the labels are filled here; the totals need myAdapter and are drawn by onResume, which
    // runs after onCreate.
    setTvDates();

    myAdapter = new TransactionAdapter(this);

    btnNew.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MainActivity.this, NewEntry.class);
        startActivity(intent);
      }
    });

    btnAllTime.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Calendar help = Calendar.getInstance();
        setDate(before, help.get(Calendar.DATE), help.get(Calendar.MONTH), help.get(Calendar.YEAR));
        setDate(after, 30, Calendar.SEPTEMBER, 2021);
        // setDate already refreshed after each bound, so the screen is redrawn after both calls
        // and once more here.
        updateInterface();

      }
    });

    btnYear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Calendar help = Calendar.getInstance();
        // Moving help to the last month makes getActualMaximum(DATE) return that month's length,
        // 31 for December, instead of the current month's. The range becomes the first to the last
        // day of the current year.
        help.set(Calendar.MONTH, help.getActualMaximum(Calendar.MONTH));
        setDate(before, help.getActualMaximum(Calendar.DATE), help.getActualMaximum(Calendar.MONTH), help.get(Calendar.YEAR));
        setDate(after, help.getActualMinimum(Calendar.DATE), help.getActualMinimum(Calendar.MONTH), help.get(Calendar.YEAR));
        updateInterface();

      }
    });

    btnMonth.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Calendar help = Calendar.getInstance();
        // before gets the current month's length, e.g. 30, and after gets day 1, both in the
        // current month and year.
        setDate(before, help.getActualMaximum(Calendar.DATE), help.get(Calendar.MONTH), help.get(Calendar.YEAR));
        setDate(after, help.getActualMinimum(Calendar.DATE), help.get(Calendar.MONTH), help.get(Calendar.YEAR));
        updateInterface();

      }
    });

  }

  private void setTvDates() {
    // The default locale decides the weekday name produced by E.
    SimpleDateFormat ft = new SimpleDateFormat("E, dd.MM.yyyy");
    tvAfter.setText(ft.format(after.getTime()));
    tvBefore.setText(ft.format(before.getTime()));
  }

  /**
   * Month is zero-based as in Calendar, so callers pass Calendar constants or values read from a
   * Calendar.
   */
  private void setDate(Calendar pCalender, int newDayofMonth, int newMonth, int newYear) {
    pCalender.set(Calendar.DAY_OF_MONTH, newDayofMonth);
    pCalender.set(Calendar.MONTH, newMonth);
    pCalender.set(Calendar.YEAR, newYear);
    updateInterface();
  }

  /**
   * Order matters: tvTotal must be written before pieChart and setActualPerDay parse it, and
   * setTotalRepeat must run before setPerDay parses tvRepeatTotal.
   */
  private void updateInterface() {
    setTvDates();
    tvTotal.setText(String.valueOf(myAdapter.sum(after.getTimeInMillis(), before.getTimeInMillis(), 0 )));
    pieChart();
    setTotalRepeat();
    setPerDay();
    setActualPerDay();
    pieChart2();
  }

  private void pieChart(){
    pieChart.clearChart();
    // The same array feeds both the slices and the list below, so list rows line up with the
    // slices.
    Category[] myCategorysNeg = myAdapter.getCatList(after.getTimeInMillis(), before.getTimeInMillis(), 1, 0);

    //Add slices to the PieChart
    for (int i=0; i < myCategorysNeg.length ; i++){
        // The sum is cast to int before the negation, which truncates toward zero: a sum of -12.75
        // becomes -12 and then a slice of 12.
        pieChart.addPieSlice(new PieModel(myCategorysNeg[i].getName(), (int) myCategorysNeg[i].getSum() * -1, Color.parseColor(myCategorysNeg[i].getColor())));
    }
    // The extra slice takes the total back from tvTotal, truncated and made positive: a total of
    // -40.5 gives a slice of 40.
    pieChart.addPieSlice(new PieModel("free", Math.abs((int) Double.parseDouble(tvTotal.getText().toString())),Color.WHITE));







      RecyclerView.LayoutManager myLayoutManager = new LinearLayoutManager(getApplicationContext());
      rvPie.setLayoutManager(myLayoutManager);
      CardViewCategoryAdapter customAdapter = new CardViewCategoryAdapter(myCategorysNeg, this);
      rvPie.setAdapter(customAdapter);



    pieChart.startAnimation();
  }

  private void setTotalRepeat(){

    // Fetched with other arguments than the pie lists; it fills rvTotalRepeat, and the matching
    // total goes to tvRepeatTotal.
    Category myCat [] = myAdapter.getCatList(after.getTimeInMillis(), before.getTimeInMillis(), 0, -1);


    RecyclerView.LayoutManager myLayoutManager = new LinearLayoutManager(getApplicationContext());
    rvTotalRepeat.setLayoutManager(myLayoutManager);
    CardViewCategoryAdapter customAdapter = new CardViewCategoryAdapter(myCat, this);
    rvTotalRepeat.setAdapter(customAdapter);

    // The empty-string prefix turns the number into text; setPerDay parses this text again, so it
    // must stay numeric.
    tvRepeatTotal.setText("" + myAdapter.sum(after.getTimeInMillis(), before.getTimeInMillis(), -1));

  }

  private void setPerDay(){

    // The +1 counts both end days. Day 1 00:00 to day 30 23:59:59.999 truncates to 29 days, plus 1
    // gives 30. DST_OFFSET takes out the hour that a daylight saving switch adds or drops. diff is
    // never below 1, so the division cannot be by zero.
    long diff = TimeUnit.MILLISECONDS.toDays(Math.abs(before.getTimeInMillis() + before.get(Calendar.DST_OFFSET) - after.getTimeInMillis() - after.get(Calendar.DST_OFFSET)))+1;

    // Reads the total written by setTotalRepeat, so setPerDay must run after it.
    double help = Double.parseDouble(tvRepeatTotal.getText().toString().trim());


    // The average is rounded to two decimals by scaling: 100 over 30 days gives 3.333…, times 100
    // is 333.3, rounded to 333, divided back to 3.33.
    String s = help + "€ / " + diff + " Days = " + (Math.round((help / diff) * 100.00) / 100.00) + " €/Day";
    tvPerDay.setText(s);
  }

  private void setActualPerDay(){

    Calendar now = Calendar.getInstance();
    // Counts from now to before instead of from after. Abs keeps the count positive when before is
    // already past, and the +1 includes today: now on day 10 and before at the end of day 30 give
    // 20 whole days, so 21.
    long diff = TimeUnit.MILLISECONDS.toDays(Math.abs(before.getTimeInMillis() + before.get(Calendar.DST_OFFSET) - now.getTimeInMillis() - now.get(Calendar.DST_OFFSET)))+1;

    // Divides the range total from tvTotal, so updateInterface must write tvTotal first.
    double help = Double.parseDouble(tvTotal.getText().toString().trim());


    String s = help + "€ / " + diff + " Days = " + (Math.round((help / diff) * 100.00) / 100.00) + " €/Day";
    tvActualPerDay.setText(s);
  }


  private void pieChart2(){
    pieChart2.clearChart();
    Category[] myCategorys = myAdapter.getCatList(after.getTimeInMillis(), before.getTimeInMillis(), 2, 0);


    //Add slices to the PieChart
    for (int i=0; i < myCategorys.length ; i++){
      // Here the sum is not negated, only truncated toward zero: 80.9 gives a slice of 80.
      pieChart2.addPieSlice(new PieModel(myCategorys[i].getName(), (int) myCategorys[i].getSum(), Color.parseColor(myCategorys[i].getColor())));
    }


    RecyclerView.LayoutManager myLayoutManager = new LinearLayoutManager(getApplicationContext());
    rvPie2.setLayoutManager(myLayoutManager);
    CardViewCategoryAdapter customAdapter = new CardViewCategoryAdapter(myCategorys, this);
    rvPie2.setAdapter(customAdapter);




    pieChart2.startAnimation();
  }

  public void setAfterDate(View v){
    // Ids 999 and 888 must match onCreateDialog. The Activity creates a managed dialog once and
    // reuses it; onPrepareDialog sets it to the current range end each time it opens.
    showDialog(999);
    Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT).show();
  }

  public void setBeforeDate(View v){
    showDialog(888);
    Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT).show();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Each picker is built only once with the bound's date at that moment; later range changes
    // reach it through onPrepareDialog. Ids other than 999 and 888 get no dialog.
    if (id == 999) {
      return new DatePickerDialog(this,
              myAfterDateListener, after.get(Calendar.YEAR), after.get(Calendar.MONTH),
              after.get(Calendar.DATE));
    }
    if (id == 888) {
      return new DatePickerDialog(this,
              myBeforeDateListener, before.get(Calendar.YEAR), before.get(Calendar.MONTH),
              before.get(Calendar.DATE));
    }
    return null;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    // Any id other than 999 is treated as the before picker; the cast holds because onCreateDialog
    // only builds DatePickerDialogs.
    Calendar end = id == 999 ? after : before;
    ((DatePickerDialog) dialog).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
    super.onPrepareDialog(id, dialog);
  }

 @Override
 protected void onResume() {
   // Runs after onCreate and each time the screen returns, so entries or categories changed in
   // NewEntry, Edit or EditCategory show up without a manual refresh.
   updateInterface();
   super.onResume();
 }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the edit item is handled here; every item still goes on to the superclass.
    if (item.getItemId() == R.id.edit){
      Intent intent = new Intent(this, Edit.class);
      startActivity(intent);
    }
    return super.onOptionsItemSelected(item);
  }


  @Override
  public void onListItemClickCat(Category pCategory) {

    // The category's id, name and color are passed as extras under the keys id, name and color.
    Intent intent = new Intent(this, EditCategory.class);
    intent.putExtra("id", pCategory.getId());
    intent.putExtra("name", pCategory.getName());
    intent.putExtra("color", pCategory.getColor());

    startActivity(intent);

  }
}
