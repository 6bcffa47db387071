package fabian.riemer.finanzen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class implements a new {@link RecyclerView.Adapter}. It is used too visualize the transactions, with cardviews
 */
public  class CardViewTransactionAdapter extends RecyclerView.Adapter<CardViewTransactionAdapter.ViewHolder> {
    private Transaction[] localDataSet;
    private final ListItemClickListenerTrans mOnClickListener;


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        //This the viewholder implementation for the elements in the card views
        private final TextView tvCost;
        private final TextView tvCat;
        private final TextView tvDate;
        private final ImageView ivRepeat;

        private Transaction transaction;

        public ViewHolder(View view) {
            super(view);
            //init references to the elements in the card view
            tvCost = view.findViewById(R.id.tvTransCardCost);
            tvCat = view.findViewById(R.id.tvTransCardCat);
            tvDate = view.findViewById(R.id.tvTransCardDate);
            ivRepeat = view.findViewById(R.id.ivTransCardRepeat);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            //call the onClick function implemented by the calling activity
            mOnClickListener.onListItemClickTrans(transaction);
        }

        public TextView getTvCost() {return tvCost;}
        public TextView getTvCat() {return tvCat;}
        public TextView getTvDate() {return tvDate;}
        public ImageView getIvRepeat() {return ivRepeat;}

        public void setTransaction(Transaction ptransaction) {
            transaction = ptransaction;
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet Transaction[] containing the data to populate views to be used
     * by RecyclerView.
     */
    public CardViewTransactionAdapter(Edit edit, Transaction[] dataSet, ListItemClickListenerTrans mOnClickListener) {
        //instatiate dataset and click listener
        localDataSet = dataSet;
        this.mOnClickListener = mOnClickListener;
    }



    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.transaction_card, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from dataset at this position and
        // replace the contents of the view with that element
        viewHolder.getTvCost().setText(String.format("%.2f",localDataSet[position].getCost()) + "\u20ac");
        viewHolder.getTvCat().setText(localDataSet[position].getCat());

        //convert unix time to nice date format
        Date date =new Date(localDataSet[position].getTime());
        // "E" gives the weekday abbreviation in the default locale, followed by a two-digit day,
        // two-digit month and four-digit year. A new formatter is created on every bind.
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd.MM.yyyy");

        String d = sdf.format(date);

        viewHolder.getTvDate().setText(d);

        //set visibility of repeat icon according to repeat value
        if(localDataSet[position].getRepeat() <= 0){
            //set invisible
            viewHolder.getIvRepeat().setVisibility(View.INVISIBLE);
        }else{

            //set repeat icon to repeat symbol
            viewHolder.getIvRepeat().setImageResource(R.drawable.repeat);
            viewHolder.getIvRepeat().setVisibility(View.VISIBLE);
        }

        // Stored so the click listener reports the transaction at this position, not the one bound
        // earlier to this recycled holder.
        viewHolder.setTransaction(localDataSet[position]);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.length;
    }

    interface ListItemClickListenerTrans {
        void onListItemClickTrans(Transaction pTransaction);
    }
}
