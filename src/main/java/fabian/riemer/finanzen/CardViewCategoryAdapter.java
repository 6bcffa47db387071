package fabian.riemer.finanzen;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class implements a new {@link RecyclerView.Adapter}. It is used too visualize the Categories, with cardviews
 */
public  class CardViewCategoryAdapter extends RecyclerView.Adapter<CardViewCategoryAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; onBindViewHolder reads it by position and getItemCount
     * returns its length, so both always refer to this same array.
     */
    private Category[] localDataSet;
    private final ListItemClickListenerCat myOnClickListener;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        //This the viewholder implementation for the elements in the card views
        private final TextView tvName;
        private final TextView tvSum;
        private final View vColor;
        /**
         * Set again on every bind because holders are recycled. Without it, a click would report
         * the category previously shown in this card.
         */
        private Category category;

        public ViewHolder(View view) {
            super(view);
            //init references to the elements in the card
            tvName = view.findViewById(R.id.tvCatCardName);
            tvSum = view.findViewById(R.id.tvCatCardSum);
            vColor = view.findViewById(R.id.vCatCardColor);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            //call the onClick function implemented by the calling activity
            myOnClickListener.onListItemClickCat(category);
        }

        public TextView getTvName() {return tvName;}
        public TextView getTvSum() {return tvSum;}
        public View getvColor() {return vColor;}
        public void setCategory(Category pCategory) {
            category = pCategory;
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet Category[] containing the data to populate views to be used
     * by RecyclerView.
     */
    public CardViewCategoryAdapter(Category[] dataSet, ListItemClickListenerCat pMyOnClickListener) {
        //set dataset and click listener
        localDataSet = dataSet;
        myOnClickListener = pMyOnClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_card, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from dataset at this position and
        // replace the contents of the view with that element
        viewHolder.getTvName().setText(localDataSet[position].getName());
        // Double.toString prints the raw double, so a sum of 3 shows as "3.0" and there is no
        // fixed number of decimals.
        viewHolder.getTvSum().setText(Double.toString(localDataSet[position].getSum()));
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so every
        // stored category color must be parseable, such as "#FF0000".
        viewHolder.getvColor().setBackgroundColor(Color.parseColor(localDataSet[position].getColor()));
        viewHolder.setCategory(localDataSet[position]);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.length;
    }

    /**
     * Implemented by the hosting activity; it receives the category bound to the tapped card.
     */
    interface ListItemClickListenerCat{
        void onListItemClickCat(Category pCategory);
    }
}
