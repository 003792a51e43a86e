/*
 * Shows the question sets of one subcategory and level in a two-column grid, and opens the tapped
 * question in the question screen. onCreate reads the subcategory, level and name from the
 * launching intent. getSets then fills setArrayList from the server, and
 * getAnsweredQuestionsNumber fills the progress counter; both go through the one Volley queue. The
 * interstitial and bottom-banner network are each chosen by a preference string, "facebook" or
 * "admob". If an interstitial is loaded, a tapped item opens only after the ad closes or fails;
 * otherwise it opens at once, and every path into the question screen finishes this activity.
 */
package com.sytanex.puzzle.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.sytanex.puzzle.Adapter.SetsAdapter;
import com.sytanex.puzzle.Model.Question;
import com.sytanex.puzzle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetsActivity extends AppCompatActivity {
    private Button levelBtn;
    /**
     * Preference file "userId", whose "userId" key holds the player id sent with the progress
     * request.
     */
    private SharedPreferences userSituationId;
    private SharedPreferences completedShared;
    private Button answeredQuestions;
    private String userId;
    /**
     * Both come from the launching intent; they build the questions URL and are sent as form
     * fields of the progress request.
     */
    private String subcategoryId;
    private String level;
    private RequestQueue queue;
    /**
     * Backing list shared with questionsAdapter: getSets appends to it, and click positions index
     * into it.
     */
    private ArrayList<Question> setArrayList;
    private SetsAdapter questionsAdapter;
    private String url;
    //reklam--------------------------------------------------------------------------
    private SharedPreferences interstitialType;
    private SharedPreferences facebookInterstitial;
    private SharedPreferences admobInterstitial;
    /**
     * The current interstitial of each network. The prepare methods replace it with a freshly
     * loading instance, and the click handler always reads whichever instance is current.
     */
    private InterstitialAd facebookInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    //reklam--------------------------------------------------------------------------
    //banner-------------------------------------------------------------------------------
    private SharedPreferences bottomBannerType;
    /**
     * Read once in onCreate; "" when unset, in which case no banner is created.
     */
    private String bannerBottomType;
    private SharedPreferences admobBanner;
    private SharedPreferences facebookBanner;
    private AdView bannerAdmobAdView;
    private LinearLayout adsLinear;
    //banner-------------------------------------------------------------------------------
    //LANGUAGE-----------------------------------------------------------------------
    private SharedPreferences langSharedPrefs;
    private String imageUrl;
    private String name;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language code from the lang string resource becomes the default locale and is pushed
        // into the base context resources before super.onCreate and setContentView, so the layout
        // and later getString calls resolve in that language.
        Locale locale = new Locale(getApplicationContext().getResources().getString(R.string.lang));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
        setContentView(R.layout.activity_sets);

        Toolbar toolbar = findViewById(R.id.sets_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The subcategoryName extra is the title and is also forwarded unchanged to the question
        // screen on every tap.
        getSupportActionBar().setTitle(getIntent().getStringExtra("subcategoryName"));

        //SERVER URL----------------------------------------------------------------------------
        url = getResources().getString(R.string.domain_name);
        //SERVER URL----------------------------------------------------------------------------

        queue = Volley.newRequestQueue(this);
        levelBtn = findViewById(R.id.level);
        // The button shows the raw level extra, the same value that goes into the URL and the form
        // fields.
        levelBtn.setText(getIntent().getStringExtra("level"));
        answeredQuestions = findViewById(R.id.answered_questions);

        userSituationId = getSharedPreferences("userId",MODE_PRIVATE);
        completedShared = getSharedPreferences("completedShared", MODE_PRIVATE);
        // Yields "" when no id was stored, and that empty value is then sent as player_id.
        userId = userSituationId.getString("userId","");
        subcategoryId = getIntent().getStringExtra("subcategoryId");
        level = getIntent().getStringExtra("level");
        setArrayList = new ArrayList<>();

        RecyclerView questionsRecycler = findViewById(R.id.sets_recycler);
        questionsAdapter = new SetsAdapter(this, setArrayList);
        questionsRecycler.setAdapter(questionsAdapter);
        // Two columns, so sets appear in pairs in response order.
        questionsRecycler.setLayoutManager(new GridLayoutManager(this, 2));

        // This only queues the request, and the response arrives on the main thread after onCreate
        // returns, so the click listener below is attached before any item can appear.
        getSets();

        //reklam--------------------------------------------------------------------------------------------
        interstitialType = getSharedPreferences("interstitialType",MODE_PRIVATE);
        facebookInterstitial = getSharedPreferences("facebookInterstitial",MODE_PRIVATE);
        admobInterstitial = getSharedPreferences("admobInterstitial",MODE_PRIVATE);

        // For any other stored value, including "", no interstitial is prepared and both ad fields
        // stay null.
        if(interstitialType.getString("interstitialType","").equals("facebook")){
            prepareInterstitialAd();
        }else if(interstitialType.getString("interstitialType","").equals("admob")){
            prepareInterstitialAdmobAd();
        }
        //reklam--------------------------------------------------------------------------------------------

        questionsAdapter.setOnItemClickListener(new SetsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //reklam--------------------------------------------------------------------------------------------
                if(interstitialType.getString("interstitialType","").equals("facebook")){
                    // An ad that has not finished loading is not waited for; the else branch opens
                    // the question directly.
                    if(facebookInterstitialAd.isAdLoaded()){
                        facebookInterstitialAd.show();
                        // The listener is attached right after show(). Navigation then waits for
                        // dismissal or an error, which both build the same extras as the direct
                        // branch.
                        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {}
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Numbers travel as strings via String.valueOf, and allQuestions
                                // is the list size, e.g. "12" for twelve sets. finish() removes
                                // this screen, so going back from the question skips it.
                                Intent intent = new Intent(SetsActivity.this, QuestionActivity.class);
                                intent.putExtra("questionId",setArrayList.get(position).getQuestionId());
                                intent.putExtra("questionNumber",String.valueOf(setArrayList.get(position).getQuestionNumber()));
                                intent.putExtra("allQuestions",String.valueOf(setArrayList.size()));
                                intent.putExtra("questionPoints",String.valueOf(setArrayList.get(position).getPoints()));
                                intent.putExtra("questionImage",setArrayList.get(position).getQuestionImageUrl());
                                intent.putExtra("questionAnswer",setArrayList.get(position).getAnswer());
                                intent.putExtra("questionSuggested",setArrayList.get(position).getSuggested());
                                intent.putExtra("questionHint",setArrayList.get(position).getHint());
                                intent.putExtra("questionLevel",setArrayList.get(position).getLevel());
                                intent.putExtra("subcategoryId",setArrayList.get(position).getSubcategoryId());
                                intent.putExtra("subcategoryName",getIntent().getStringExtra("subcategoryName"));
                                startActivity(intent);
                                finish();
                            }
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Intent intent = new Intent(SetsActivity.this, QuestionActivity.class);
                                intent.putExtra("questionId",setArrayList.get(position).getQuestionId());
                                intent.putExtra("questionNumber",String.valueOf(setArrayList.get(position).getQuestionNumber()));
                                intent.putExtra("allQuestions",String.valueOf(setArrayList.size()));
                                intent.putExtra("questionPoints",String.valueOf(setArrayList.get(position).getPoints()));
                                intent.putExtra("questionImage",setArrayList.get(position).getQuestionImageUrl());
                                intent.putExtra("questionAnswer",setArrayList.get(position).getAnswer());
                                intent.putExtra("questionSuggested",setArrayList.get(position).getSuggested());
                                intent.putExtra("questionHint",setArrayList.get(position).getHint());
                                intent.putExtra("questionLevel",setArrayList.get(position).getLevel());
                                intent.putExtra("subcategoryId",setArrayList.get(position).getSubcategoryId());
                                intent.putExtra("subcategoryName",getIntent().getStringExtra("subcategoryName"));
                                startActivity(intent);
                                finish();
                            }
                            @Override
                            public void onAdLoaded(Ad ad) {
                                facebookInterstitialAd.show();
                            }
                            @Override
                            public void onAdClicked(Ad ad) {}
                            @Override
                            public void onLoggingImpression(Ad ad) {}
                        });
                        // Starts loading a replacement interstitial into the field while the
                        // current one is on screen.
                        prepareInterstitialAd();
                    }else{
                        // No ad is ready, so the question opens immediately with the same extras.
                        Intent intent = new Intent(SetsActivity.this, QuestionActivity.class);
                        intent.putExtra("questionId",setArrayList.get(position).getQuestionId());
                        intent.putExtra("questionNumber",String.valueOf(setArrayList.get(position).getQuestionNumber()));
                        intent.putExtra("allQuestions",String.valueOf(setArrayList.size()));
                        intent.putExtra("questionPoints",String.valueOf(setArrayList.get(position).getPoints()));
                        intent.putExtra("questionImage",setArrayList.get(position).getQuestionImageUrl());
                        intent.putExtra("questionAnswer",setArrayList.get(position).getAnswer());
                        intent.putExtra("questionSuggested",setArrayList.get(position).getSuggested());
                        intent.putExtra("questionHint",setArrayList.get(position).getHint());
                        intent.putExtra("questionLevel",setArrayList.get(position).getLevel());
                        intent.putExtra("subcategoryId",setArrayList.get(position).getSubcategoryId());
                        intent.putExtra("subcategoryName",getIntent().getStringExtra("subcategoryName"));
                        startActivity(intent);
                        finish();
                    }
                }else if(interstitialType.getString("interstitialType","").equals("admob")){
                    // Mirrors the branch above: navigation is deferred to onAdClosed or
                    // onAdFailedToLoad while the ad shows.
                    if(mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                        mInterstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdLoaded() {
                                mInterstitialAd.show();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Intent intent = new Intent(SetsActivity.this, QuestionActivity.class);
                                intent.putExtra("questionId",setArrayList.get(position).getQuestionId());
                                intent.putExtra("questionNumber",String.valueOf(setArrayList.get(position).getQuestionNumber()));
                                intent.putExtra("allQuestions",String.valueOf(setArrayList.size()));
                                intent.putExtra("questionPoints",String.valueOf(setArrayList.get(position).getPoints()));
                                intent.putExtra("questionImage",setArrayList.get(position).getQuestionImageUrl());
                                intent.putExtra("questionAnswer",setArrayList.get(position).getAnswer());
                                intent.putExtra("questionSuggested",setArrayList.get(position).getSuggested());
                                intent.putExtra("questionHint",setArrayList.get(position).getHint());
                                intent.putExtra("questionLevel",setArrayList.get(position).getLevel());
                                intent.putExtra("subcategoryId",setArrayList.get(position).getSubcategoryId());
                                intent.putExtra("subcategoryName",getIntent().getStringExtra("subcategoryName"));
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(SetsActivity.this, QuestionActivity.class);
                                intent.putExtra("questionId",setArrayList.get(position).getQuestionId());
                                intent.putExtra("questionNumber",String.valueOf(setArrayList.get(position).getQuestionNumber()));
                                intent.putExtra("allQuestions",String.valueOf(setArrayList.size()));
                                intent.putExtra("questionPoints",String.valueOf(setArrayList.get(position).getPoints()));
                                intent.putExtra("questionImage",setArrayList.get(position).getQuestionImageUrl());
                                intent.putExtra("questionAnswer",setArrayList.get(position).getAnswer());
                                intent.putExtra("questionSuggested",setArrayList.get(position).getSuggested());
                                intent.putExtra("questionHint",setArrayList.get(position).getHint());
                                intent.putExtra("questionLevel",setArrayList.get(position).getLevel());
                                intent.putExtra("subcategoryId",setArrayList.get(position).getSubcategoryId());
                                intent.putExtra("subcategoryName",getIntent().getStringExtra("subcategoryName"));
                                startActivity(intent);
                                finish();
                            }
                        });
                        // Starts loading the next interstitial for a later tap.
                        prepareInterstitialAdmobAd();
                    }else{
                        // No ad is loaded, so the question opens at once.
                        Intent intent = new Intent(SetsActivity.this, QuestionActivity.class);
                        intent.putExtra("questionId",setArrayList.get(position).getQuestionId());
                        intent.putExtra("questionNumber",String.valueOf(setArrayList.get(position).getQuestionNumber()));
                        intent.putExtra("allQuestions",String.valueOf(setArrayList.size()));
                        intent.putExtra("questionPoints",String.valueOf(setArrayList.get(position).getPoints()));
                        intent.putExtra("questionImage",setArrayList.get(position).getQuestionImageUrl());
                        intent.putExtra("questionAnswer",setArrayList.get(position).getAnswer());
                        intent.putExtra("questionSuggested",setArrayList.get(position).getSuggested());
                        intent.putExtra("questionHint",setArrayList.get(position).getHint());
                        intent.putExtra("questionLevel",setArrayList.get(position).getLevel());
                        intent.putExtra("subcategoryId",setArrayList.get(position).getSubcategoryId());
                        intent.putExtra("subcategoryName",getIntent().getStringExtra("subcategoryName"));
                        startActivity(intent);
                        finish();
                    }
                }
                //reklam--------------------------------------------------------------------------------------------
            }
        });
        getAnsweredQuestionsNumber();

        //banner ad--------------------------------------------------------------------------------------
        bottomBannerType = getSharedPreferences("bottomBannerType",MODE_PRIVATE);
        bannerBottomType = bottomBannerType.getString("bottomBannerType","");
        // This banner is created in code with the unit id from preferences ("" when unset) at
        // FULL_BANNER size. The container becomes visible only in onAdLoaded.
        if(bannerBottomType.equals("admob")){
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            admobBanner = getSharedPreferences("admobBanner",MODE_PRIVATE);
            adsLinear = findViewById(R.id.bottom_banner_sets_activity);
            bannerAdmobAdView = new AdView(this);
            bannerAdmobAdView.setAdUnitId(admobBanner.getString("admobBanner",""));
            bannerAdmobAdView.setAdSize(AdSize.FULL_BANNER);
            adsLinear.addView(bannerAdmobAdView);
            adsLinear.setGravity(Gravity.CENTER_HORIZONTAL);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdmobAdView.loadAd(adRequest);
            bannerAdmobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adsLinear.setVisibility(View.VISIBLE);
                }
            });
        }else if(bannerBottomType.equals("facebook")){
            facebookBanner = getSharedPreferences("facebookBanner",MODE_PRIVATE);
            AudienceNetworkAds.initialize(this);
            // The placement id is null when the preference is unset; the banner has a fixed 50dp
            // height and is added to the same container as the other network's banner.
            com.facebook.ads.AdView adViewBottom = new com.facebook.ads.AdView(this, facebookBanner.getString("facebookBanner",null), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.bottom_banner_sets_activity);
            adContainer.addView(adViewBottom);
            adViewBottom.loadAd();
        }
        //banner ad--------------------------------------------------------------------------------------
    }
    @Override
    protected void onDestroy() {
        // Detaching the adapter stops its queue as well.
        queue.stop();
        ((RecyclerView) findViewById(R.id.sets_recycler)).setAdapter(null);
        super.onDestroy();
    }
    //REKLAM--------------------------------------------------------------------------------------------------
    private void prepareInterstitialAdmobAd(){
        // A new interstitial is created and starts loading on every call, with its unit id read
        // from preferences ("" when unset).
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(admobInterstitial.getString("admobInterstitial",""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    private void prepareInterstitialAd(){
        // Initializes the SDK on every call, then creates a new interstitial with the placement id
        // from preferences ("" when unset) and starts loading it.
        AudienceNetworkAds.initialize(this);
        facebookInterstitialAd = new InterstitialAd(this,facebookInterstitial.getString("facebookInterstitial",""));
        facebookInterstitialAd.loadAd();
    }
    //REKLAM--------------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home acts like back by finishing this activity. The profile and leaderboard items push
        // new screens on top, and unknown ids fall through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.options_profile:
                Intent intentProfile = new Intent(SetsActivity.this, ProfileActivity.class);
                startActivity(intentProfile);
                return true;
            case R.id.options_leaderboard:
                Intent intentLeaderboard = new Intent(SetsActivity.this, LeaderboardsActivity.class);
                startActivity(intentLeaderboard);
                return true;
            case R.id.options_rate:
                smartRating();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.lang_menu, menu);
        return true;
    }
    /**
     * Builds the rating dialog entirely from string and color resources and shows it immediately.
     * threshold(3) is the star value the library compares a rating against when choosing between
     * the store page and the feedback form.
     */
    public void smartRating(){
        new RatingDialog.Builder(this)
                .icon(getDrawable(R.drawable.smart_rating))
                .threshold(3)
                .title(getString(R.string.rate_dialog_title))
                .titleTextColor(R.color.black)
                .positiveButtonText(getString(R.string.rate_dialog_cancel))
                .negativeButtonText(getString(R.string.rate_dialog_no))
                .positiveButtonTextColor(R.color.colorPrimaryDark)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle(getString(R.string.rate_dialog_suggest))
                .formHint(getString(R.string.rate_dialog_suggestion))
                .formSubmitText(getString(R.string.rate_dialog_submit))
                .formCancelText(getString(R.string.rate_form_cancel))
                .playstoreUrl("http://play.google.com/store/apps/details?id=" + getPackageName())
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                    }
                }).build().show();
    }
    private void getSets(){
        // The path embeds the id and level, e.g. subcategory "5" and level "2" give domain +
        // "/api/subcategories/5/questions/2". The local url shadows the field of the same name.
        String url = this.url + "/api/subcategories/" + subcategoryId + "/questions/" + level;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects a top-level "data" array; each element becomes one Question
                            // appended in order.
                            JSONArray jsonArray = response.getJSONArray("data");
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject questionObj = jsonArray.getJSONObject(i);
                                // The numeric id is turned into a string, the form every later
                                // extra expects.
                                String questionId = String.valueOf(questionObj.getInt("id"));
                                String questionImageUrl = questionObj.getString("picture1");
                                String hint = questionObj.getString("hint");
                                String answer = questionObj.getString("answer");
                                String suggested = questionObj.getString("suggested");
                                // These locals shadow the level and subcategoryId fields only
                                // inside the loop, so the fields keep the intent values.
                                String level = questionObj.getString("level");
                                String subcategoryId = questionObj.getString("subcategory_id");
                                String categoryId = questionObj.getString("category_id");
                                String subcategoryName = questionObj.getString("subcategory_name");
                                String categoryName = questionObj.getString("category_name");
                                int answerLength = questionObj.getInt("answer_alphabet_count");
                                int points = questionObj.getInt("points");
                                // The question number is i + 1, its 1-based position in the
                                // response, so the first element is number 1, not its server id.
                                setArrayList.add(new Question(questionId,questionImageUrl,hint,answer,suggested,level,subcategoryId,categoryId,answerLength,points,i + 1,categoryName,subcategoryName));
                            }
                            // A single notify after all appends refreshes the grid once.
                            questionsAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // Parse failures are only printed, and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }
        );
        queue.add(request);
    }
    private void getAnsweredQuestionsNumber(){
        String url = getResources().getString(R.string.domain_name) + "/api/questions/completed/number";
        // POSTs form fields from getParams. The reply is a JSON object holding "completeds" and
        // "questions".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String completeds = jsonObject.getString("completeds");
                            String questions = jsonObject.getString("questions");
                            // For example, a reply of {"completeds":3,"questions":10} shows
                            // "3/10"; getString also converts numeric values to text.
                            answeredQuestions.setText(completeds + "/" + questions);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form sends the stored player id plus the intent's subcategory and level,
                // identifying whose progress is counted.
                Map<String, String> params = new HashMap<>();
                params.put("player_id",userId);
                params.put("subcategory_id",subcategoryId);
                params.put("level",level);
                return params;
            }
        };
        // Uses a 10-second initial timeout with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
