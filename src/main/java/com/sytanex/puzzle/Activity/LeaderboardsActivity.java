/*
 * Shows the server's leaderboard in a ListView that is built in code and used as the whole content
 * view, so no layout file is involved. An ArrayAdapter is backed by a list of strings. One GET
 * request fills that list from the answer's "data" array and then notifies the adapter once. Each
 * rank is the entry's array position plus one, so the row order is exactly the order the server
 * sends.
 */
package com.sytanex.puzzle.Activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sytanex.puzzle.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The players by points as the server ranks them, one "rank. name - points pts" row each. */
public class LeaderboardsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView leaderboardList = new ListView(this);
        setContentView(leaderboardList);
        ArrayList<String> rows = new ArrayList<>();
        // The adapter keeps the same list object that the response listener appends to, which is
        // why notifyDataSetChanged alone is enough to show the new rows.
        ArrayAdapter<String> rowsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        leaderboardList.setAdapter(rowsAdapter);

        String url = getResources().getString(R.string.domain_name) + "/api/players/leaderboard";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject playerObj = jsonArray.getJSONObject(i);
                                // Builds one row per entry: the first entry, username alice with
                                // 120 points, becomes "1. alice - 120 pts". Points are read with
                                // getString, so they appear exactly as the server formats them.
                                rows.add((i + 1) + ". " + playerObj.getString("username") + " - " + playerObj.getString("points") + " pts");
                            }
                            rowsAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // A new request queue is made for this single request rather than one shared with other
        // screens.
        Volley.newRequestQueue(this).add(request);
    }
}
