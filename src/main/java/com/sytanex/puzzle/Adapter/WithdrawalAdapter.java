/*
 * Lists a player's withdrawal requests, one row per entry showing status, payment method, amount
 * and sent date. onCreateViewHolder inflates single_withdrawal_layout; onBindViewHolder passes the
 * entry at that position to setDetails, which sets all four fields and the status background, so a
 * recycled row keeps nothing from its previous entry. The list is the caller's own, read live by
 * getItemCount.
 */
package com.sytanex.puzzle.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.puzzle.Model.Withdrawal;
import com.sytanex.puzzle.R;

import java.util.ArrayList;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.WithdrawalsHolder> {

    private Context context;
    private ArrayList<Withdrawal> withdrawals;

    public WithdrawalAdapter(Context c, ArrayList<Withdrawal> withdrawals){

        this.context = c;
        this.withdrawals = withdrawals;
    }


    @Override
    public WithdrawalsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_withdrawal_layout, parent ,false);
        return new WithdrawalsHolder(view);
    }

    @Override
    public void onBindViewHolder(WithdrawalsHolder holder, int position) {

        Withdrawal withdrawal = withdrawals.get(position);

        holder.setDetails(withdrawal);

    }

    @Override
    public int getItemCount() {
        return withdrawals.size();
    }

    public class WithdrawalsHolder extends RecyclerView.ViewHolder{

        private TextView status;
        private TextView method;
        private TextView date;
        private TextView amount;


        public WithdrawalsHolder(View v){
            super(v);

            status = v.findViewById(R.id.status);
            method = v.findViewById(R.id.method);
            date = v.findViewById(R.id.date);
            amount = v.findViewById(R.id.amount);

        }

        /**
         * The color resources are loaded through ContextCompat.getDrawable, so the status label's
         * background becomes a plain fill of that color.
         */
        public void setDetails(Withdrawal withdrawal){

            // Exact, case-sensitive matches: "paid" gets green, "rejected" gets red, and any other
            // status gets no background. getStatus() is dereferenced, so it must not be null.
            if(withdrawal.getStatus().equals("paid"))
                status.setBackground(ContextCompat.getDrawable(context,R.color.trueGreen));
            else if(withdrawal.getStatus().equals("rejected"))
                status.setBackground(ContextCompat.getDrawable(context,R.color.red));
            else
                status.setBackground(null);
            status.setText(withdrawal.getStatus());
            // The payment-method label is read from string resources, while the method value
            // itself is shown as the model returns it.
            method.setText(context.getResources().getString(R.string.payment_method)+" : "+withdrawal.getPayment_method());
            // String.valueOf turns the amount into text with no currency sign or number
            // formatting.
            amount.setText(String.valueOf(withdrawal.getAmount()));
            // The date is printed as the model returns it, after a fixed "Sent : " prefix that is
            // not read from resources.
            date.setText("Sent : "+withdrawal.getDate());

        }


    }

}
