package fabian.riemer.finanzen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

/**
 * This class implements an activity than contains and recyclerview showing a list of transactions
 */
public class Edit extends AppCompatActivity implements CardViewTransactionAdapter.ListItemClickListenerTrans, CardViewCategoryAdapter.ListItemClickListenerCat{

    Button btnRep, btnTran, btnCat;
    RecyclerView rvTrans;
    private TransactionAdapter myAdapter;
    /**
     * Selects the list: 0 means all transactions, 1 categories, -1 repeating transactions. Any
     * other value leaves the RecyclerView as it is. The default of 0 makes the first onResume show
     * all transactions.
     */
    int table = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        //instatiate views
        btnRep = findViewById(R.id.btnEditRepeat);
        btnTran = findViewById(R.id.btnEditTransactions);
        btnCat = findViewById(R.id.btnEditCategory);
        rvTrans = findViewById(R.id.rvTrans);

        myAdapter= new TransactionAdapter(Edit.this);

        //get actionbar
        ActionBar actionBar = getSupportActionBar();
        //set actionbar title
        actionBar.setTitle("Edit");
        //set back button
        actionBar.setDisplayHomeAsUpEnabled(true);

        //add onclick listeners
        btnRep.setOnClickListener(new View.OnClickListener() {
            //set table number to -1 to show all repeating transactions
            @Override
            public void onClick(View view) {
                table = -1;
                //recycler vie needs to be updated
                setRv();
            }
        });

        btnTran.setOnClickListener(new View.OnClickListener() {
            //set table number to 0 to show all transactions
            @Override
            public void onClick(View view) {
                table = 0;
                //recycler vie needs to be updated
                setRv();
            }
        });

        btnCat.setOnClickListener(new View.OnClickListener() {
            //set table number to 1 to show all categories
            @Override
            public void onClick(View view) {
                table = 1;
                //recycler vie needs to be updated
                setRv();
            }
        });

    }

    //needs to be called after returning from edit window
    @Override
    protected void onResume() {
        // onResume runs after onCreate and again after returning from NewEntry or EditCategory, so
        // the list is reloaded here to show their changes.
        setRv();
        super.onResume();
    }

    private void setRv() {
        //add transactions to rv
        if(table == 0){
            Transaction[] cvtranList =  myAdapter.getTransList(0);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvTrans.setLayoutManager(linearLayoutManager);
            // A new adapter and layout manager are created on every call, replacing the old ones,
            // so the list always reflects freshly queried data.
            CardViewTransactionAdapter customAdapter = new CardViewTransactionAdapter(Edit.this, cvtranList, this);
            rvTrans.setAdapter(customAdapter);

            //add categories to rv
        }else if(table == 1){
            // Read on every call, so the time passed as before is current whenever the category
            // list is rebuilt.
            long before = Calendar.getInstance().getTimeInMillis();
            Category[] cvCatList = myAdapter.getCatList(0L, before, 0,0);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvTrans.setLayoutManager(linearLayoutManager);
            CardViewCategoryAdapter customAdapter = new CardViewCategoryAdapter(cvCatList, this);
            rvTrans.setAdapter(customAdapter);

            //add repeated transactions to rv
        }else if(table == -1){
            Transaction[] cvtranList =  myAdapter.getTransList(1);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvTrans.setLayoutManager(linearLayoutManager);
            CardViewTransactionAdapter customAdapter = new CardViewTransactionAdapter(Edit.this, cvtranList,this);
            rvTrans.setAdapter(customAdapter);
        }

    }

    @Override
    public void onListItemClickTrans(Transaction pTransaction) {
        //if a transcation is clicked, an intent is opened.
        Intent intent = new Intent(this, NewEntry.class);
            //put all important variables in the intent and start it
            intent.putExtra("edit",Boolean.TRUE);
            intent.putExtra("id", pTransaction.getId());
            // The sign travels separately from the amount: a cost of -12.5 sends minus=true and
            // cost=12.5.
            intent.putExtra("minus", pTransaction.getCost() < 0);
            intent.putExtra("cost",Math.abs(pTransaction.getCost()));
            intent.putExtra("cat",pTransaction.getCat());
            intent.putExtra("desc", pTransaction.getDesc());
            intent.putExtra("date", pTransaction.getTime());
            intent.putExtra("repeat",pTransaction.getRepeat());
            startActivity(intent);
    }

    @Override
    public void onListItemClickCat(Category pCategory) {
        //if categories are clicked, EditCategory is opened
        Intent intent = new Intent(this, EditCategory.class);

        //put category id, name and color in the intent and start it
        intent.putExtra("id", pCategory.getId());
        intent.putExtra("name",pCategory.getName());
        intent.putExtra("color",pCategory.getColor());

        startActivity(intent);
    }

    //create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate delete layout
        getMenuInflater().inflate(R.menu.delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //called if item from options menu is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //check if delete has been pressed
        if(item.getItemId() == R.id.delete){
            //ask user if they want to delete everything
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Back or an outside tap dismisses the dialog without deleting anything.
            builder.setCancelable(true);
            builder.setTitle("Are you sure");
            builder.setMessage("Are you sure you want to delete everything?");
            builder.setPositiveButton("Confirm",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //user has confirmed, now everything will be deleted
                            myAdapter.deleteAllTabels();
                            setRv();
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //User has cancelled, nothing to do
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();

        }
        // Every item, including delete, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
