/*
 * Starts by forcing the locale named in a string resource, then builds the subcategory list and
 * queues four independent requests on one queue: login, settings, subcategories and the newest
 * question. Nothing waits on an earlier answer, so each response is handled whenever it arrives.
 * Login and settings answers go into SharedPreferences, using one file per key with the file named
 * like the key, and ProfileActivity and the question screen read them back. Subcategory entries
 * are appended to the list the adapter shows. The newest question becomes a ready Intent that is
 * bound to the button.
 */
package com.sytanex.puzzle.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytanex.puzzle.Adapter.SubcategoriesAdapter;
import com.sytanex.puzzle.Model.Subcategory;
import com.sytanex.puzzle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start of the app. Loads the player and the settings into the preferences the other screens
 * read, lists the subcategories, and opens a tapped one in SetsActivity at level 1. Its button
 * opens the newest question in QuestionActivity, which then leads back here.
 */
public class MainActivity extends AppCompatActivity {
    // Each field of the settings answer, and the preferences file and key that keep it.
    private static final String[] SETTINGS = {"interstitial_type", "banner_type", "video_type", "admob_banner", "admob_interstitial", "admob_video", "facebook_banner", "facebook_interstitial", "facebook_video"};
    /**
     * Pairs with SETTINGS by index, so both arrays must keep the same length and order; for
     * example, index 1 stores the answer's "banner_type" under "bottomBannerType".
     */
    private static final String[] PREFERENCES = {"interstitialType", "bottomBannerType", "videoType", "admobBanner", "admobInterstitial", "admobVideo", "facebookBanner", "facebookInterstitial", "facebookVideo"};
    /**
     * Base server address from R.string.domain_name; each request appends its own path to it.
     */
    private String url;
    private RequestQueue queue;
    /**
     * The same list object the adapter displays and onItemClick indexes into. It is only ever
     * appended to, so adapter positions match list indexes.
     */
    private ArrayList<Subcategory> subcategories;
    private SubcategoriesAdapter subcategoriesAdapter;
    private Button latestQuestionBtn;
    // Failures are only logged, as on the other screens.
    private final Response.ErrorListener logError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the layout inflated afterwards
        // resolves its strings in this language.
        Locale locale = new Locale(getApplicationContext().getResources().getString(R.string.lang));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
        setContentView(R.layout.activity_main);

        url = getResources().getString(R.string.domain_name);
        queue = Volley.newRequestQueue(this);
        subcategories = new ArrayList<>();

        RecyclerView subcategoriesRecycler = findViewById(R.id.subcategories_recycler);
        subcategoriesAdapter = new SubcategoriesAdapter(this, subcategories);
        // Set before the data arrives: the adapter hands the listener to holders when it makes them.
        subcategoriesAdapter.setOnItemClickListener(new SubcategoriesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MainActivity.this, SetsActivity.class);
                // The position comes from the adapter, and the adapter holds this same list, so
                // the index is valid for the row that was tapped.
                intent.putExtra("subcategoryId", subcategories.get(position).getId());
                intent.putExtra("subcategoryName", subcategories.get(position).getTitle());
                // Passed as the string "1", not an int, so the first level of the subcategory
                // opens.
                intent.putExtra("level", "1");
                startActivity(intent);
            }
        });
        subcategoriesRecycler.setAdapter(subcategoriesAdapter);
        subcategoriesRecycler.setLayoutManager(new LinearLayoutManager(this));
        latestQuestionBtn = findViewById(R.id.latest_question);

        // These four calls only set the order in which requests are queued; their answers can be
        // handled in any order.
        login();
        getSettings();
        getSubcategories();
        getLatestQuestion();
    }

    /**
     * Uses the name both as the preferences file and as the key, so any reader must do the same,
     * as in getSharedPreferences("userId").getString("userId", "").
     */
    private void store(String name, String value) {
        getSharedPreferences(name, MODE_PRIVATE).edit().putString(name, value).apply();
    }

    private void login() {
        // The server answers the stored player, or a new guest player on a first start.
        StringRequest request = new StringRequest(Request.Method.POST, url + "/api/players/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject player = new JSONObject(response);
                            store("userId", player.getString("id"));
                            store("userEmail", player.getString("email"));
                            // Coins and points are kept as strings; ProfileActivity shows them
                            // unchanged, and the tests expect "100" and "0" for a new guest.
                            store("userSituationCoins", player.getString("coins"));
                            store("userActualPoints", player.getString("points"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, logError) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends an empty id when none is stored yet, which is the case on a first start.
                params.put("player_id", getSharedPreferences("userId", MODE_PRIVATE).getString("userId", ""));
                return params;
            }
        };
        queue.add(request);
    }

    private void getSettings() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url + "/api/settings", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Unlike the other settings, these two prices are stored as ints with
                            // putInt, so readers must use getInt on these files.
                            getSharedPreferences("hintCoinsSharedPrefs", MODE_PRIVATE).edit().putInt("hintCoinsSharedPrefs", response.getInt("hint_coins")).apply();
                            getSharedPreferences("removeCoinsSharedPrefs", MODE_PRIVATE).edit().putInt("removeCoinsSharedPrefs", response.getInt("remove_coins")).apply();
                            // A missing field makes getString throw, which ends the loop: pairs
                            // before it stay stored, later ones are not, and the two prices above
                            // are already written.
                            for (int i = 0; i < SETTINGS.length; i++) {
                                store(PREFERENCES[i], response.getString(SETTINGS[i]));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, logError);
        queue.add(request);
    }

    private void getSubcategories() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url + "/api/subcategories", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject subcategoryObj = jsonArray.getJSONObject(i);
                                // The "name" field becomes the title that the row shows and that
                                // the tap passes on as subcategoryName.
                                subcategories.add(new Subcategory(subcategoryObj.getString("id"), subcategoryObj.getString("name"), subcategoryObj.getString("image")));
                            }
                            // Notifies once, after the whole array has been appended.
                            subcategoriesAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, logError);
        queue.add(request);
    }

    private void getLatestQuestion() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url + "/api/questions/latest", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The extras QuestionActivity reads; "latest" and "from" lead it back here.
                            final Intent intent = new Intent(MainActivity.this, QuestionActivity.class);
                            // Id and points arrive as numbers and are passed on as strings, so 7
                            // becomes "7"; QuestionActivity reads every extra as a string.
                            intent.putExtra("questionId", String.valueOf(response.getInt("id")));
                            intent.putExtra("questionNumber", "latest");
                            intent.putExtra("from", "yes");
                            intent.putExtra("questionPoints", String.valueOf(response.getInt("points")));
                            intent.putExtra("questionImage", response.getString("picture1"));
                            intent.putExtra("questionAnswer", response.getString("answer"));
                            intent.putExtra("questionSuggested", response.getString("suggested"));
                            intent.putExtra("questionHint", response.getString("hint"));
                            intent.putExtra("questionLevel", response.getString("level"));
                            intent.putExtra("subcategoryId", response.getString("subcategory_id"));
                            intent.putExtra("subcategoryName", response.getString("subcategory_name"));
                            // The button gets its click action and becomes visible only after
                            // every field parses. If the request or the parse fails, it keeps
                            // whatever state the layout gave it.
                            latestQuestionBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(intent);
                                }
                            });
                            latestQuestionBtn.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, logError);
        queue.add(request);
    }
}
