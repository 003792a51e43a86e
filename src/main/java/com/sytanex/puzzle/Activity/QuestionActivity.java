/*
 * Runs one letter-picking puzzle: the intent supplies the answer, a pool of suggested letters, the
 * image, the hint and the points, and the player fills answer slots by tapping letter keys. State
 * is held in two parallel lists: answeerList holds the correct letter for each slot, and
 * UserAnsweerList holds the player's letter or "*" for an empty slot. DisabledELemntIndex marks
 * used keys and ErrorUserAnsweerListIndex marks slots flagged wrong; both inner adapters read
 * these lists, change them and redraw each other. A full match is posted to the server, which
 * replies whether the question was newly scored or already completed. Coins are stored as a string
 * in shared preferences, pay for the hint and for revealed letters, and are deducted locally
 * before the spend is reported by POST; rewarded videos add coins through another POST on the
 * single Volley queue.
 */
package com.sytanex.puzzle.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.sytanex.puzzle.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends AppCompatActivity {

    private ImageView questionImg;
    /**
     * Both initial values are overwritten in onCreate from the questionAnswer and
     * questionSuggested extras before any list is built, so only the extras decide the puzzle.
     */
    private String answeer="SAMAD";
    private String randomAnsweer= "SPARMCABDE";
    private Button submit_answer;
    /**
     * One entry per answer slot, same length as answeerList; "*" marks an empty slot and any other
     * value is the letter the player placed there.
     */
    private List<String> UserAnsweerList=new ArrayList<>();
    /**
     * Slot indices found wrong by the last submit; EmptyAnswerAdapter paints these red, and every
     * later edit clears the list so the red marks vanish on the next redraw.
     */
    private List<Integer> ErrorUserAnsweerListIndex=new ArrayList<>();
    /**
     * Positions in randomAnsweerList whose key is already used; AnswerAdapter draws these blank
     * and disabled, and an entry is removed again when its letter leaves a slot.
     */
    private List<Integer> DisabledELemntIndex=new ArrayList<>();
    private RecyclerView recyclerView_answeer_empty ,recyclerView_answeer_input;
    private EmptyAnswerAdapter emptyAnswerAdapter ;
    private AnswerAdapter answerAdapter;
    private  GridLayoutManager gridLayoutManagerAnswerEmpty, gridLayoutManagerAnswer  ;
    private LinearLayout topLinear;
    private RelativeLayout relativeToHide;
    private ScrollView toHideScroll, toShowScroll;
    private TextView answerTrue, youWonPoints;
    private ImageView imageTrueAnswer;
    private Button trueAnswerContinue, coins,question_number, question_points, addLetter, showHint, freeCoins;
    /**
     * Each preference file is read with a key equal to its own file name, except userSituation,
     * which is the "userEmail" file; coins and points are kept as strings and parsed when needed.
     */
    private SharedPreferences hintCoinsSharedPrefs, removeCoinsSharedPrefs, userSituation, userSituationCoins, userSituationActualPoints, bottomBannerType, admobBanner, videoType, admobVideo, facebookBanner, facebookVideo ;
    private String url;
    private TextView questionHint;
    private String bannerBottomType;
    private LinearLayout adsLinear;
    private AdView bannerAdmobAdView;
    /**
     * The answer and the suggested letters split into one-character strings; slot i must hold
     * answeerList.get(i) and key k shows randomAnsweerList.get(k).
     */
    List<String> answeerList = new ArrayList<>();
    List<String> randomAnsweerList = new ArrayList<>();
    private RewardedVideoAd rewardedAd;
    private com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    private String videoAdType;
    private String TAG= "video";
    /**
     * Shared by every POST in this screen; created in onCreate and stopped in onDestroy.
     */
    private RequestQueue queue;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set from the lang string resource before super.onCreate and
        // setContentView, so the layout inflated below already uses that language.
        Locale locale = new Locale(getApplicationContext().getResources().getString(R.string.lang));
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
        setContentView(R.layout.activity_question);
        Toolbar toolbar = findViewById(R.id.question_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The questionNumber extra is required: it builds the title here and is compared with
        // equals further down, so a missing extra throws.
        getSupportActionBar().setTitle("Question " + getIntent().getStringExtra("questionNumber"));
        facebookVideo = getSharedPreferences("facebookVideo", MODE_PRIVATE);
        videoType = getSharedPreferences("videoType", MODE_PRIVATE);
        admobVideo = getSharedPreferences("admobVideo", MODE_PRIVATE);
        facebookVideo = getSharedPreferences("facebookVideo", MODE_PRIVATE);
        relativeToHide = findViewById(R.id.relative_to_hide);
        topLinear = findViewById(R.id.top_linear);
        toHideScroll = findViewById(R.id.to_hide_scroll);
        toShowScroll = findViewById(R.id.scroll_to_show);
        answerTrue = findViewById(R.id.answer_true);
        youWonPoints = findViewById(R.id.you_won_points);
        imageTrueAnswer = findViewById(R.id.image_true_answer);
        trueAnswerContinue = findViewById(R.id.true_answer_continue);
        trueAnswerContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The special value "latest" means the question was opened outside a set, so
                // Continue returns to MainActivity and clears the activities above it; otherwise
                // it reopens the set list with the level and subcategory it came from.
                if (getIntent().getStringExtra("questionNumber").equals("latest")) {
                    Intent intent = new Intent(QuestionActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(QuestionActivity.this, SetsActivity.class);
                    intent.putExtra("level", getIntent().getStringExtra("questionLevel"));
                    intent.putExtra("subcategoryName", getIntent().getStringExtra("subcategoryName"));
                    intent.putExtra("subcategoryId", getIntent().getStringExtra("subcategoryId"));
                    startActivity(intent);
                    finish();
                }

            }
        });


        // The success view is filled in now but stays hidden until the server answers "scored" and
        // verifyCompletedAndAddScore swaps the scroll views.
        answerTrue.setText(getIntent().getStringExtra("questionAnswer"));
        youWonPoints.setText(getResources().getString(R.string.you_won) + " " + getIntent().getStringExtra("questionPoints") + " points.");
        url = getResources().getString(R.string.domain_name);
        queue = Volley.newRequestQueue(this);
        String trueAnswerImageUrl = url + "/uploads/questions/" + getIntent().getStringExtra("questionImage");
        Picasso.get()
                .load(trueAnswerImageUrl)
                .fit()
                .centerInside()
                .into(imageTrueAnswer);
        coins = findViewById(R.id.coins);
        userSituation = getSharedPreferences("userEmail", MODE_PRIVATE);
        hintCoinsSharedPrefs = getSharedPreferences("hintCoinsSharedPrefs", MODE_PRIVATE);
        removeCoinsSharedPrefs = getSharedPreferences("removeCoinsSharedPrefs", MODE_PRIVATE);
        userSituationActualPoints = getSharedPreferences("userActualPoints", MODE_PRIVATE);
        question_number = findViewById(R.id.question_number);
        question_points = findViewById(R.id.question_points);
        addLetter = findViewById(R.id.add_letter);
        showHint = findViewById(R.id.show_hint);
        freeCoins = findViewById(R.id.free_coins);
        questionHint = findViewById(R.id.question_hint);
        questionHint.setText(getIntent().getStringExtra("questionHint"));

        // A "latest" question has no position in a set, so the "n/total" counter is hidden.
        if (getIntent().getStringExtra("questionNumber").equals("latest")) {
            question_number.setVisibility(View.GONE);
        } else {
            question_number.setText(getIntent().getStringExtra("questionNumber") + "/" + getIntent().getStringExtra("allQuestions"));
        }
        question_points.setText(getIntent().getStringExtra("questionPoints") + " pts");
        userSituationCoins = getSharedPreferences("userSituationCoins", MODE_PRIVATE);
        // The stored coin count must be a decimal integer string, since the click handlers below
        // parse it with Integer.parseInt, which throws on an empty or missing value.
        coins.setText(userSituationCoins.getString("userSituationCoins", "") + " coins");
        questionImg = findViewById(R.id.question_image);
        showHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 50 coins stored and a hint cost of 20, the check passes, the hint is shown,
                // the button disappears and 30 is saved and shown before editPlayerCoins reports
                // the spend; the server call does not change the local balance.
                if (Integer.parseInt(userSituationCoins.getString("userSituationCoins", "")) >= hintCoinsSharedPrefs.getInt("hintCoinsSharedPrefs", 0)) {
                    questionHint.setVisibility(View.VISIBLE);
                    showHint.setVisibility(View.GONE);
                    int finCoins = Integer.parseInt(userSituationCoins.getString("userSituationCoins", "")) - hintCoinsSharedPrefs.getInt("hintCoinsSharedPrefs", 0);
                    coins.setText(String.valueOf(finCoins) + " coins");
                    userSituationCoins.edit()
                            .putString("userSituationCoins", String.valueOf(finCoins))
                            .apply();
                    editPlayerCoins();
                } else {
                    Toast.makeText(QuestionActivity.this, getResources().getString(R.string.enough_coins), Toast.LENGTH_SHORT).show();
                }
            }
        });
        addLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coins are only charged when addLetterToAnswer returns true, so a reveal that
                // finds no usable key costs nothing.
                if (Integer.parseInt(userSituationCoins.getString("userSituationCoins", "")) >= removeCoinsSharedPrefs.getInt("removeCoinsSharedPrefs", 0)) {
                    if (addLetterToAnswer()) {
                        int finCoins = Integer.parseInt(userSituationCoins.getString("userSituationCoins", "")) - removeCoinsSharedPrefs.getInt("removeCoinsSharedPrefs", 0);
                        coins.setText(String.valueOf(finCoins) + " coins");
                        userSituationCoins.edit()
                                .putString("userSituationCoins", String.valueOf(finCoins))
                                .apply();
                        editPlayerRemoveCoins();
                    }
                } else {
                    Toast.makeText(QuestionActivity.this, getResources().getString(R.string.enough_coins), Toast.LENGTH_SHORT).show();
                }
            }
        });
        String imgUrl = url + "/uploads/questions/" + getIntent().getStringExtra("questionImage");
        Picasso.get()
                .load(imgUrl)
                .fit()
                .centerInside()
                .into(questionImg);

        // Both lists must be built before initUi, because the grid column counts are taken from
        // their sizes; a null extra makes length() throw in the init methods.
        answeer = getIntent().getStringExtra("questionAnswer");
        randomAnsweer = getIntent().getStringExtra("questionSuggested");
        initAnwseer();
        initRandomAnwseer();
        initUi();

        // The Audience Network rewarded video is built with the placement id stored in
        // preferences, but it is only loaded when the free coins button is tapped.
        AudienceNetworkAds.initialize(this);
        rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(this, facebookVideo.getString("facebookVideo", ""));

        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                rewardedVideoAd.show();
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The video has been played to the end, so the reward is granted
                Log.d(TAG, "Rewarded video completed!");
                // Coins are granted only when the video plays to its end; closing it earlier gives
                // nothing.
                addRewardCoinsToPlayer();
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                Log.d(TAG, "Rewarded video ad closed!");
            }
        };

        // The AdMob rewarded video is preloaded at creation so it may already be ready when the
        // player taps the free coins button.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);

        loadRewardedVideoAd();
        bottomBannerType = getSharedPreferences("bottomBannerType", MODE_PRIVATE);
        bannerBottomType = bottomBannerType.getString("bottomBannerType", "");
        // The stored banner type picks the network; any value other than "admob" or "facebook",
        // including the empty default, leaves the bottom container without a banner.
        if (bannerBottomType.equals("admob")) {
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            admobBanner = getSharedPreferences("admobBanner", MODE_PRIVATE);
            adsLinear = findViewById(R.id.bottom_banner_question_activity);
            bannerAdmobAdView = new AdView(this);
            bannerAdmobAdView.setAdUnitId(admobBanner.getString("admobBanner", ""));
            bannerAdmobAdView.setAdSize(AdSize.FULL_BANNER);
            adsLinear.addView(bannerAdmobAdView);
            adsLinear.setGravity(Gravity.CENTER_HORIZONTAL);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdmobAdView.loadAd(adRequest);
            bannerAdmobAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The AdMob container is made visible once a banner has loaded, so a failed
                    // load leaves it as the layout set it.
                    adsLinear.setVisibility(View.VISIBLE);
                }
            });
        } else if (bannerBottomType.equals("facebook")) {
            facebookBanner = getSharedPreferences("facebookBanner", MODE_PRIVATE);
            // The placement id defaults to null here, unlike the empty-string default used for the
            // other ad ids.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, facebookBanner.getString("facebookBanner", null), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.bottom_banner_question_activity);
            adContainer.addView(adView);
            adView.loadAd();
        }


        // Read once at creation, so a change to the stored video type only applies the next time
        // the screen opens.
        videoAdType = videoType.getString("videoType", "");
        freeCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the Audience Network path starts a fresh load, and the listener
                // above shows the ad when it arrives.
                if (videoAdType.equals("facebook")) {

                    rewardedVideoAd.loadAd(
                            rewardedVideoAd.buildLoadAdConfig()
                                    .withAdListener(rewardedVideoAdListener)
                                    .build());
                }else
                    if (videoAdType.equals("admob")){
                        Log.e("type","admob");

                        // When the AdMob video has not finished loading, the tap does nothing and
                        // gives no message.
                        if (rewardedAd.isLoaded()) {
                            Log.e("loaded","yes");

                                rewardedAd.show();
                                // The listener is attached right after show() on every tap; only
                                // the reward and close callbacks act.
                                rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                                    @Override
                                    public void onRewardedVideoAdLeftApplication() {

                                    }

                                    @Override
                                    public void onRewardedVideoAdLoaded() {
                                    }

                                    @Override
                                    public void onRewardedVideoAdOpened() {

                                    }

                                    @Override
                                    public void onRewardedVideoStarted() {

                                    }

                                    @Override
                                    public void onRewardedVideoAdClosed() {

                                        // After the video closes, a new one is requested so the
                                        // next tap can show it.
                                        loadRewardedVideoAd();
                                    }

                                    @Override
                                    public void onRewarded(RewardItem rewardItem) {

                                        // Either ad network ends in the same server call, so coins
                                        // are granted only by the server's reply.
                                        addRewardCoinsToPlayer();

                                    }

                                    @Override
                                    public void onRewardedVideoAdFailedToLoad(int errorCode) {

                                    }

                                    @Override
                                    public void onRewardedVideoCompleted() {

                                    }
                                });

                        }


                }


            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no further queued requests are processed once the
        // screen is destroyed.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Asks the server to grant reward coins and takes the new balance from the reply. On success
     * the "success" field is stored as the coin count, the label is refreshed and the free coins
     * button is hidden, so one reward is offered per visit. On a parse or network error only a
     * stack trace is printed, and the local balance is left unchanged.
     */
    private void addRewardCoinsToPlayer() {
        String profileUrl = url + "/api/players/coins/change";

        StringRequest sr = new StringRequest(Request.Method.POST, profileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server replies with the new total, not an increment, so it replaces the
                    // stored value outright.
                    String coins = jsonObject.getString("success");

                    userSituationCoins.edit()
                            .putString("userSituationCoins", coins)
                            .apply();
                    QuestionActivity.this.coins.setText(userSituationCoins.getString("userSituationCoins", "") + " " + getString(R.string.coins));
                    freeCoins.setVisibility(View.GONE);
                    Toast.makeText(QuestionActivity.this, "You've got Free Coins!", Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This request identifies the player by stored email, while the other requests
                // here send the stored player id.
                params.put("email", userSituation.getString("userEmail", ""));
                return params;
            }
        };
        // Each request in this class uses a 10000 ms initial timeout with Volley's default retry
        // count and backoff multiplier.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    private void loadRewardedVideoAd() {
        // Skips the request when an ad is already loaded, so a close followed by a reload does not
        // discard a ready video.
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd(admobVideo.getString("admobVideo", ""),
                    new AdRequest.Builder().build());
        }
    }

    /**
     * Reveals one correct letter and returns true only if a letter was placed. It first clears
     * every slot holding a wrong letter and re-enables one used key with that letter, then finds
     * the first slot that is not correct, takes that slot's letter, and places it using the
     * highest-index key with that letter that is still enabled. Wrong letters stay cleared even
     * when it then returns false.
     */
    private boolean addLetterToAnswer() {

        // Clear every wrongly placed letter and give its key back
        for (int i = 0; i < UserAnsweerList.size(); i++) {
            // An empty slot ("*") also counts as wrong here, but no key holds "*", so it is simply
            // reset to "*".
            if (!UserAnsweerList.get(i).equals(answeerList.get(i))) {
                // Only the first disabled key with that letter is re-enabled; a matching key that
                // is still enabled is skipped and the search goes on.
                for (int k = 0; k < randomAnsweerList.size(); k++) {
                    if (randomAnsweerList.get(k).equals(UserAnsweerList.get(i))) {
                        if (DisabledELemntIndex.contains(k)) {
                            for (int z = 0; z < DisabledELemntIndex.size(); z++) {
                                if (DisabledELemntIndex.get(z).equals(k)) {
                                    DisabledELemntIndex.remove(z);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                UserAnsweerList.set(i, "*");
            }
        }
        ErrorUserAnsweerListIndex.clear();
        emptyAnswerAdapter.notifyDataSetChanged();
        answerAdapter.notifyDataSetChanged();
        int pos = -1;
        String letter = "";
        int EmptyEidtTexIndex = -1;
        // With answer SAMAD and slots [S, *, *, *, *], the first slot that is not correct is index
        // 1, so letter becomes "A" and EmptyEidtTexIndex becomes 1. If every slot is already
        // correct, letter stays "" and the index stays -1.
        for (int i = 0; i < UserAnsweerList.size(); i++) {
            if (UserAnsweerList.get(i).equals(answeerList.get(i))) {
                continue;
            } else {
                EmptyEidtTexIndex = i;
                letter = answeerList.get(i);
                break;
            }

        }
        // Find the last still enabled key holding the missing letter
        boolean found = false;
        // The search keeps overwriting pos, so the last enabled match wins: with keys SPARMCABDE
        // and neither A used, the keys at 2 and 6 both match and pos ends at 6.
        for (int i = 0; i < randomAnsweerList.size(); i++) {
            if (randomAnsweerList.get(i).equals(letter)) {
                found = true;
                for (int k = 0; k < DisabledELemntIndex.size(); k++) {
                    if (i == DisabledELemntIndex.get(k)) {
                        found = false;
                    }
                }
                if (found) {
                    pos = i;
                }
            }
        }
        // pos is -1 when every key with the needed letter is already used, and also when the
        // answer is already complete, since no key holds "". In either case the toast is shown and
        // no coins are charged.
        if (pos != -1) {

            // Gives back a used key that holds the letter currently in the target slot, before
            // that slot is overwritten.
            for (int i = 0; i < randomAnsweerList.size(); i++) {
                if (randomAnsweerList.get(i).equals(UserAnsweerList.get(EmptyEidtTexIndex))) {

                    if (DisabledELemntIndex.contains(i)) {
                        for (int k = 0; k < DisabledELemntIndex.size(); k++) {
                            if (DisabledELemntIndex.get(k).equals(i)) {
                                DisabledELemntIndex.remove(k);
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            ErrorUserAnsweerListIndex.clear();

            // The chosen key is marked used and the slot gets the correct letter, so a later
            // reveal skips this slot because it now matches.
            DisabledELemntIndex.add(pos);
            UserAnsweerList.set(EmptyEidtTexIndex, letter);
            answerAdapter.notifyDataSetChanged();
            emptyAnswerAdapter.notifyDataSetChanged();
            return true;
        } else {
            Toast.makeText(QuestionActivity.this, "No element available ", Toast.LENGTH_SHORT).show();
            return false;
        }


    }

    /**
     * Reports a paid letter reveal to the server with only the player id. The local balance is
     * already reduced before this runs, and the reply is parsed but does not change any state
     * here.
     */
    public void editPlayerRemoveCoins() {

        String url = getResources().getString(R.string.domain_name);

        String profileUrl = url + "/api/players/coins/remove/change";

        StringRequest sr = new StringRequest(Request.Method.POST, profileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("success");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences userId = getSharedPreferences("userId", MODE_PRIVATE);
                params.put("player_id", userId.getString("userId", ""));
                return params;
            }
        };
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Reports a paid hint to the server in the same way, with only the player id; the reply's
     * "success" field is read but not used.
     */
    public void editPlayerCoins() {

        String url = getResources().getString(R.string.domain_name);

        String profileUrl = url + "/api/players/coins/changee";

        StringRequest sr = new StringRequest(Request.Method.POST, profileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("success");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences userId = getSharedPreferences("userId", MODE_PRIVATE);
                params.put("player_id", userId.getString("userId", ""));
                return params;
            }
        };
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Shows the question image full screen in a dialog with no title, reusing the drawable already
     * loaded into questionImg; tapping the image, pressing back or touching outside closes it.
     */
    public void showImage() {
        final Dialog builder = new Dialog(QuestionActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(builder.getWindow()).setBackgroundDrawableResource(R.color.accentOpacityDialog);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        ImageView imageView = new ImageView(this);
        // This reuses whatever Picasso has put in the view so far, so before the load finishes the
        // dialog shows no image.
        imageView.setImageDrawable(questionImg.getDrawable());
        builder.addContentView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        builder.setCancelable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                builder.cancel();
            }
        });

        builder.show();
    }

    /**
     * Binds the tap-to-zoom image, both letter grids and the submit button. initAnwseer and
     * initRandomAnwseer must run first, because the column counts are taken from the list sizes.
     */
    private void initUi() {
        questionImg = findViewById(R.id.question_image);
        questionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage();
            }
        });
        submit_answer = findViewById(R.id.submit_answer);
        emptyAnswerAdapter = new EmptyAnswerAdapter(getApplicationContext());
        recyclerView_answeer_empty = findViewById(R.id.recyclerView_answeer_empty);
        // Columns are capped at 8: a five-letter answer gives 5 columns in one row, while ten keys
        // give 8 columns, so the keys wrap to 8 plus 2. An empty answer would give a span count of
        // 0, which GridLayoutManager rejects.
        if (answeerList.size() <= 8) {
            gridLayoutManagerAnswerEmpty = new GridLayoutManager(getApplicationContext(), answeerList.size());
        } else {
            gridLayoutManagerAnswerEmpty = new GridLayoutManager(getApplicationContext(), 8);
        }
        recyclerView_answeer_empty.setLayoutManager(gridLayoutManagerAnswerEmpty);
        recyclerView_answeer_empty.setHasFixedSize(true);
        recyclerView_answeer_empty.setAdapter(emptyAnswerAdapter);
        answerAdapter = new AnswerAdapter(getApplicationContext());
        if (randomAnsweerList.size() <= 8) {
            gridLayoutManagerAnswer = new GridLayoutManager(getApplicationContext(), randomAnsweerList.size());
        } else {
            gridLayoutManagerAnswer = new GridLayoutManager(getApplicationContext(), 8);
        }
        recyclerView_answeer_input = findViewById(R.id.recyclerView_answeer_input);
        recyclerView_answeer_input.setLayoutManager(gridLayoutManagerAnswer);
        recyclerView_answeer_input.setHasFixedSize(true);

        recyclerView_answeer_input.setAdapter(answerAdapter);

        submit_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every slot that does not match, empty ones included, is recorded so the redraw
                // paints it red; the lists keep the same length, so indexing by answeerList is in
                // range.
                Boolean anyError = false;
                ErrorUserAnsweerListIndex.clear();
                for (int i = 0; i < answeerList.size(); i++) {
                    if (!answeerList.get(i).equals(UserAnsweerList.get(i))) {
                        ErrorUserAnsweerListIndex.add(i);
                        anyError = true;
                    }
                }
                if (anyError) {
                    onShakeImage();
                } else {
                    // The button is hidden before the server replies, so after a network error or
                    // an unexpected reply it stays hidden.
                    submit_answer.setVisibility(View.GONE);
                    verifyCompletedAndAddScore();
                }
                emptyAnswerAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Shakes the question image and plays the wrong-answer sound; each player frees itself when
     * playback ends, so repeated wrong submits do not keep players alive.
     */
    public void onShakeImage() {
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        questionImg.startAnimation(shake);
        MediaPlayer wrong = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
        wrong.setOnCompletionListener(MediaPlayer::release);
        wrong.start();
    }

    /**
     * Non-cancelable dialog shown when the server says the question was already scored. Its button
     * returns to MainActivity only when the "from" extra is "yes"; any other value, including a
     * missing extra, just finishes this screen.
     */
    public void showAlertDialogCompleted() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.question_already_completed_title));
        builder.setIcon(R.drawable.ic_checked);
        builder.setMessage(getString(R.string.question_already_completed_message));
        builder.setPositiveButton(getString(R.string.question_already_completed_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if ("yes".equals(getIntent().getStringExtra("from"))) {
                    Intent intent = new Intent(QuestionActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the player id, question id, subcategory id and points, then acts on the reply's
     * "success" field. "completed" opens the already-done dialog; "scored" plays the correct
     * sound, swaps the puzzle views for the result view and adds the points locally; any other
     * value changes nothing.
     */
    private void verifyCompletedAndAddScore() {
        String url = getResources().getString(R.string.domain_name);
        String profileUrl = url + "/api/questions/score/add";
        StringRequest sr = new StringRequest(Request.Method.POST, profileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("success");
                    if (message.equals("completed")) {
                        showAlertDialogCompleted();
                    } else if (message.equals("scored")) {
                        MediaPlayer correct = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                        correct.setOnCompletionListener(MediaPlayer::release);
                        correct.start();
                        relativeToHide.setVisibility(View.GONE);
                        topLinear.setVisibility(View.GONE);
                        toHideScroll.setVisibility(View.GONE);
                        toShowScroll.setVisibility(View.VISIBLE);
                        // The stored points and the question points must both parse as integers:
                        // with "120" stored and questionPoints "10", "130" is saved.
                        int finPoints = Integer.parseInt(userSituationActualPoints.getString("userActualPoints", "")) + Integer.parseInt(getIntent().getStringExtra("questionPoints"));
                        userSituationActualPoints.edit()
                                .putString("userActualPoints", String.valueOf(finPoints))
                                .apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                SharedPreferences userId = getSharedPreferences("userId", MODE_PRIVATE);
                params.put("player_id", userId.getString("userId", ""));
                params.put("question_id", getIntent().getStringExtra("questionId"));
                params.put("subcategory_id", getIntent().getStringExtra("subcategoryId"));
                params.put("points", getIntent().getStringExtra("questionPoints"));
                return params;
            }
        };

        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Splits the answer into one string per character and starts a matching empty slot for each,
     * so UserAnsweerList always has the same length as answeerList.
     */
    private void initAnwseer() {
        for (int i = 0; i < answeer.length(); i++) {
            answeerList.add(Character.toString(answeer.charAt(i)));
            UserAnsweerList.add("*");
        }
    }

    /**
     * Splits the suggested letters into one string per key; repeated letters become separate keys.
     */
    private void initRandomAnwseer() {
        for (int i = 0; i < randomAnsweer.length(); i++) {
            randomAnsweerList.add(Character.toString(randomAnsweer.charAt(i)));
        }
    }

    /**
     * Draws one tappable key per suggested letter. Tapping an enabled key puts its letter into the
     * first empty slot and marks the key used, so each key can fill at most one slot until it is
     * given back.
     */
    public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerHolder> {
        private Context mCtx;

        public AnswerAdapter(Context mCtx) {
            this.mCtx = mCtx;
        }

        @NonNull
        @Override
        public AnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            View view = inflater.inflate(R.layout.item_edit_text_answer, parent, false);
            return new AnswerHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AnswerHolder holder, int position) {
            // Any occurrence of this position in DisabledELemntIndex is enough to draw the key
            // blank and disabled; a disabled view does not receive clicks, so a used key cannot be
            // tapped again.
            Boolean state = false;
            for (int i = 0; i < DisabledELemntIndex.size(); i++) {
                if (DisabledELemntIndex.get(i).equals(position)) {
                    state = true;
                }
            }
            if (state) {
                holder.editText_latter.setText("");
                holder.editText_latter.setEnabled(false);
            } else {
                holder.editText_latter.setText(randomAnsweerList.get(position));
                holder.editText_latter.setEnabled(true);
            }

            holder.editText_latter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no slot is empty the tap does nothing, so the key is not marked used
                    // without placing its letter.
                    int emptyEditTexts = 0;
                    for (int i = 0; i < UserAnsweerList.size(); i++) {
                        if (UserAnsweerList.get(i).equals("*")) {
                            emptyEditTexts = emptyEditTexts + 1;
                        }
                    }
                    if (emptyEditTexts > 0) {
                        for (int i = 0; i < UserAnsweerList.size(); i++) {
                            if (UserAnsweerList.get(i) == "*") {
                                // The letter is taken from the key's displayed text, which equals
                                // randomAnsweerList.get(position) for an enabled key.
                                UserAnsweerList.set(i, holder.editText_latter.getText().toString());
                                emptyAnswerAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // The key is recorded by position, not by letter, so with two A keys only
                        // the tapped one is disabled.
                        DisabledELemntIndex.add(position);
                        notifyDataSetChanged();
                        answerAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return randomAnsweerList.size();
        }

        public class AnswerHolder extends RecyclerView.ViewHolder {
            private TextView editText_latter;

            public AnswerHolder(@NonNull View itemView) {
                super(itemView);

                editText_latter = itemView.findViewById(R.id.editText_latter);
            }
        }
    }

    /**
     * Draws one answer slot per letter of the answer. Tapping a slot empties it and re-enables a
     * used key with the same letter, so the letter goes back to the pool.
     */
    public class EmptyAnswerAdapter extends RecyclerView.Adapter<EmptyAnswerAdapter.EmptyAnswerHolder> {
        private Context mCtx;

        public EmptyAnswerAdapter(Context mCtx) {
            this.mCtx = mCtx;
        }

        @NonNull
        @Override
        public EmptyAnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            View view = inflater.inflate(R.layout.item_edit_text, parent, false);
            return new EmptyAnswerHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EmptyAnswerHolder holder, int position) {

            // An empty slot shows no text; its background color is not set in this branch.
            if (UserAnsweerList.get(position) == "*") {
                holder.editText_latter.setText("");
            } else {
                Boolean state = false;
                // Filled slots listed in the last submit's error list are painted red; every other
                // filled slot uses the accent color.
                for (int i = 0; i < ErrorUserAnsweerListIndex.size(); i++) {
                    if (ErrorUserAnsweerListIndex.get(i).equals(position)) {
                        state = true;
                    }
                }
                if (state) {
                    holder.editText_latter.setBackgroundColor(Color.RED);
                } else {
                    holder.editText_latter.setBackgroundColor(getResources().getColor(R.color.accent));
                }

                holder.editText_latter.setText(UserAnsweerList.get(position));
            }
            holder.editText_latter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The key given back is the first used key with the same letter, not
                    // necessarily the one that filled this slot: with keys A at 2 and 6 both used,
                    // clearing an A re-enables key 2. An empty slot matches no key, so it is only
                    // reset.
                    for (int i = 0; i < randomAnsweerList.size(); i++) {
                        if (randomAnsweerList.get(i).equals(UserAnsweerList.get(position))) {
                            if (DisabledELemntIndex.contains(i)) {
                                for (int k = 0; k < DisabledELemntIndex.size(); k++) {
                                    if (DisabledELemntIndex.get(k).equals(i)) {
                                        DisabledELemntIndex.remove(k);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }

                    UserAnsweerList.set(position, "*");
                    // Any edit clears the error marks, so the red slots from the last submit
                    // return to normal until the next submit.
                    ErrorUserAnsweerListIndex.clear();
                    notifyDataSetChanged();
                    answerAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return UserAnsweerList.size();
        }

        public class EmptyAnswerHolder extends RecyclerView.ViewHolder {
            private TextView editText_latter;

            public EmptyAnswerHolder(@NonNull View itemView) {
                super(itemView);
                editText_latter = itemView.findViewById(R.id.editText_latter);
            }
        }
    }

    /**
     * Back on the toolbar mirrors the Continue button, except that the set list is opened with
     * CLEAR_TOP as well. Leaderboard and profile replace this screen, while rate opens the rating
     * dialog and keeps the puzzle.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getIntent().getStringExtra("questionNumber").equals("latest")) {
                    Intent intent = new Intent(QuestionActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(QuestionActivity.this, SetsActivity.class);
                    intent.putExtra("level", getIntent().getStringExtra("questionLevel"));
                    intent.putExtra("subcategoryName", getIntent().getStringExtra("subcategoryName"));
                    intent.putExtra("subcategoryId", getIntent().getStringExtra("subcategoryId"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                return true;
            case R.id.options_leaderboard:
                Intent overallLeaderboardIntent = new Intent(QuestionActivity.this, LeaderboardsActivity.class);
                overallLeaderboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(overallLeaderboardIntent);
                finish();
                return true;
            case R.id.options_profile:
                Intent profileIntent = new Intent(QuestionActivity.this, ProfileActivity.class);
                profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(profileIntent);
                finish();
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
        // Returning true makes the inflated menu visible on the toolbar.
        getMenuInflater().inflate(R.menu.lang_menu, menu);
        return true;
    }
    /**
     * Builds the rating dialog with a threshold of 3, which the library uses to choose between the
     * store page built from the package name and the feedback form; submitted feedback is ignored.
     */
    public void smartRating(){
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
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
                .playstoreUrl("http://play.google.com/store/apps/details?id="+getPackageName())
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                    }
                }).build();

        ratingDialog.show();
    }
}
