package fabian.riemer.finanzen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.dhaval2404.colorpicker.ColorPickerDialog;
import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;

/**
 * This class implements an activity than allows the editing or deleting on one categorie
 */
public class EditCategory extends AppCompatActivity {

    Button btnSave, btnDel;
    EditText etCat;
    View vColor;
    int id;
    String name, mycolor;
    TransactionAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_category);

        //instatiate the views
        etCat = findViewById(R.id.etedCatCat);
        vColor = findViewById(R.id.vedCatColor);
        btnSave = findViewById(R.id.btnedCatSave);
        btnDel = findViewById(R.id.btnedCatDelete);

        //receive the content of the intent which called this activity
        Intent intent = getIntent();
        // Falls back to id 0 when the extra is missing.
        id = intent.getIntExtra("id", 0);
        name = intent.getStringExtra("name");
        mycolor = intent.getStringExtra("color");

        myAdapter = new TransactionAdapter(EditCategory.this);

        //show the transmitted data
        etCat.setText(name);
        // Color.parseColor fails if the color extra is missing or unparseable, so this activity
        // must be started with a valid color string.
        vColor.setBackgroundColor(Color.parseColor(mycolor));


        btnSave.setOnClickListener(new View.OnClickListener() {
            //pass all datat to transactionadapter that the requested chnges are made in the database
            @Override
            public void onClick(View view) {
                // The name is trimmed. The color is the one received unless the picker changed it,
                // and nothing is stored until Save is pressed.
                myAdapter.editCategory(id, etCat.getText().toString().trim(), mycolor);
                finish(); //keep returns back to the edit activity
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A category is deleted only when checkCategoryUse reports it unused. Otherwise a
                // toast is shown and the activity stays open.
                if(myAdapter.checkCategoryUse(id)){ //check is the current category is used in transactions
                    //category is still used, it can not be deleted
                    Toast.makeText(EditCategory.this, "Category is still used",Toast.LENGTH_LONG).show();
                }else{
                    //category is not used anymore, it can be deleted
                    myAdapter.deleteCat(id);
                    finish();
                }
            }
        });
    }

    /**
     * Public with a single View parameter, the form a layout's android:onClick attribute requires.
     */
    public void pickColor(View v){
        //call for a color picker dialog
        new ColorPickerDialog.Builder(this)
                .setTitle("Pick a color")
                .setColorShape(ColorShape.SQAURE)
                .setDefaultColor(R.color.red)
                .setColorListener(new ColorListener() { //get result of color choice and set it to the new category color
                    @Override
                    public void onColorSelected(int color, String colorHex) {
                        // The hex string is kept because it is both parsed for display and later
                        // passed to editCategory on save.
                        mycolor = colorHex;
                        vColor.setBackgroundColor(Color.parseColor(mycolor));
                    }
                })
                .show();
    }
}
