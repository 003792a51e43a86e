/*
 * Shows the player's stored profile and two lists loaded from the server. The email, coins and
 * points come straight from the preferences that MainActivity's login wrote, so they show whatever
 * the last login answer held and are not refreshed here. Two recycler lists each get an adapter
 * over their own model list. getPlayerData then sends one POST per list with the stored player id.
 * Each answer's "data" array is parsed into Referral or Withdrawal objects appended to that list,
 * followed by a single notify.
 */
package com.sytanex.puzzle.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytanex.puzzle.Adapter.ReferralAdapter;
import com.sytanex.puzzle.Adapter.WithdrawalAdapter;
import com.sytanex.puzzle.Model.Referral;
import com.sytanex.puzzle.Model.Withdrawal;
import com.sytanex.puzzle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The stored player's email, coins and points, with the players it referred and its withdrawals. */
public class ProfileActivity extends AppCompatActivity {
    private ArrayList<Referral> referrals;
    private ArrayList<Withdrawal> withdrawals;
    private ReferralAdapter referralAdapter;
    private WithdrawalAdapter withdrawalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        TextView email = findViewById(R.id.profile_email);
        TextView coins = findViewById(R.id.profile_coins);
        TextView points = findViewById(R.id.profile_points);
        // With nothing stored the default is empty, leaving only the suffix shown on the coins and
        // points lines.
        email.setText(getSharedPreferences("userEmail", MODE_PRIVATE).getString("userEmail", ""));
        // Joins the stored value, a space and the coins resource, so a stored "100" shows as "100
        // coins".
        coins.setText(getSharedPreferences("userSituationCoins", MODE_PRIVATE).getString("userSituationCoins", "") + " " + getString(R.string.coins));
        points.setText(getSharedPreferences("userActualPoints", MODE_PRIVATE).getString("userActualPoints", "") + " pts");

        referrals = new ArrayList<>();
        referralAdapter = new ReferralAdapter(this, referrals);
        RecyclerView referralsRecycler = findViewById(R.id.referrals_recycler);
        referralsRecycler.setAdapter(referralAdapter);
        referralsRecycler.setLayoutManager(new LinearLayoutManager(this));

        withdrawals = new ArrayList<>();
        withdrawalAdapter = new WithdrawalAdapter(this, withdrawals);
        RecyclerView withdrawalsRecycler = findViewById(R.id.withdrawals_recycler);
        withdrawalsRecycler.setAdapter(withdrawalAdapter);
        withdrawalsRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The two requests do not depend on each other, and whichever answers first fills its list
        // first.
        getPlayerData("/api/players/referrals", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject referralObj = jsonArray.getJSONObject(i);
                        referrals.add(new Referral(referralObj.getString("username"), referralObj.getString("image")));
                    }
                    referralAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        getPlayerData("/api/players/withdrawals", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject withdrawalObj = jsonArray.getJSONObject(i);
                        // The amount is read as a double, so an amount of 5 becomes 5.0, which the
                        // tests expect the row to show as "5.0".
                        withdrawals.add(new Withdrawal(withdrawalObj.getString("status"), withdrawalObj.getString("payment_method"), withdrawalObj.getDouble("amount"), withdrawalObj.getString("date")));
                    }
                    withdrawalAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Posts the stored player id to the server path and hands the answer to the listener.
    private void getPlayerData(String path, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.domain_name) + path, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("player_id", getSharedPreferences("userId", MODE_PRIVATE).getString("userId", ""));
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
