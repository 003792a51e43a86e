/*
 * Shows a list of referred users, one row each with a name and a round picture. RecyclerView calls
 * onCreateViewHolder to inflate a row from single_referral_layout, then onBindViewHolder hands the
 * entry at that position to the holder's setDetails, which fills the text and starts the image
 * load. The adapter keeps the caller's list itself, not a copy, and reads its size on every
 * getItemCount call.
 */
package com.sytanex.puzzle.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.puzzle.Model.Referral;
import com.sytanex.puzzle.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ReferralHolder> {

    private Context context;
    /**
     * The caller's own list; after changing it, the caller has to notify the adapter before rows
     * reflect the change.
     */
    private ArrayList<Referral> referrals;

    public ReferralAdapter(Context c, ArrayList<Referral> referrals){

        this.context = c;
        this.referrals = referrals;
    }


    @Override
    public ReferralHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_referral_layout, parent ,false);
        return new ReferralHolder(view);
    }

    @Override
    public void onBindViewHolder(ReferralHolder holder, int position) {

        Referral referral = referrals.get(position);

        holder.setDetails(referral);

    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    public class ReferralHolder extends RecyclerView.ViewHolder{

        private TextView referName;
        private CircleImageView referImage;

        public ReferralHolder(View itemView) {
            super(itemView);

            referName = itemView.findViewById(R.id.referral_username);
            referImage = itemView.findViewById(R.id.referral_image);

        }

        public void setDetails(Referral referral){

            referName.setText(referral.getUsername());

            // The URL is used exactly as the model gives it, with no domain prefix; fit() sizes
            // the image to the view's laid-out bounds and centerInside() keeps its aspect ratio.
            Picasso.get().load(referral.getImageUrl()).fit().centerInside().into(referImage);

        }


    }

}
