/*
 * Lists subcategories as rows with a title and an image and reports taps by position.
 * onCreateViewHolder inflates single_subcategory_layout and passes the current listener into the
 * new holder; onBindViewHolder gives the entry at that position to setDetails. The caller's list
 * is kept by reference and its size is read on each getItemCount.
 */
package com.sytanex.puzzle.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.puzzle.Model.Subcategory;
import com.sytanex.puzzle.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SubcategoriesAdapter extends RecyclerView.Adapter<SubcategoriesAdapter.AllCategoriesHolder> {

    private Context context;
    private ArrayList<Subcategory> categories;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Set it before rows are created: each holder captures the listener at construction, so later
     * calls do not reach holders that already exist.
     */
    public void setOnItemClickListener (OnItemClickListener listener) {
        mListener = listener;
    }

    public SubcategoriesAdapter(Context c, ArrayList<Subcategory> cat){

        this.context = c;
        this.categories = cat;

    }


    @Override
    public AllCategoriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_subcategory_layout, parent ,false);
        return new AllCategoriesHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(AllCategoriesHolder holder, int position) {

        Subcategory category = categories.get(position);

        holder.setDetails(category);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class AllCategoriesHolder extends RecyclerView.ViewHolder{

        private TextView catName;
        private ImageView catImage;

        public AllCategoriesHolder(View v, final OnItemClickListener listener){
            super(v);

            catName = v.findViewById(R.id.subcategory_name);
            catImage = v.findViewById(R.id.subcategory_image);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        int position = getAdapterPosition();
                        // A tap on a row that was removed, or whose update is not laid out yet,
                        // yields NO_POSITION and is ignored; otherwise the caller gets the index
                        // into its own list.
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });

        }

        public void setDetails(Subcategory category){

            catName.setText(category.getTitle());

            // The model supplies only the file name, joined to the domain resource and
            // /uploads/subcategories/; fit() then scales the image to the view's laid-out size.
            String imageUrl = context.getResources().getString(R.string.domain_name) + "/uploads/subcategories/" + category.getImageUrl();

            Picasso.get().load(imageUrl).fit().centerInside().into(catImage);

        }


    }

}
