/*
 * Robolectric tests of the question-set screen, opened by tapping the first subcategory on the
 * start screen. Each test starts the app through TestApp, which runs a local game server, waits
 * for the player and subcategories, then opens the set screen and waits for its three question
 * cards. Posting a score first marks the second question as done. The tests check the counts,
 * marks and banner, the tap through either interstitial type into the question, the menu items,
 * and that rebinding recycled cards shows no stale marks and starts no request threads.
 */
package com.sytanex.puzzle;

import static com.sytanex.puzzle.TestApp.pref;
import static com.sytanex.puzzle.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdView;
import com.sytanex.puzzle.Activity.LeaderboardsActivity;
import com.sytanex.puzzle.Activity.MainActivity;
import com.sytanex.puzzle.Activity.ProfileActivity;
import com.sytanex.puzzle.Activity.QuestionActivity;
import com.sytanex.puzzle.Activity.SetsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetsActivityTest {
    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
    }

    @Test
    public void showsTheQuestionsTheCompletedCountAndMarksAndTheBanner() throws Exception {
        MainActivity main = TestApp.startApp();
        // The score is posted before openSets so that the set screen's first request already sees
        // it; question 2 is the second card, hence "1/3" and the mark at position 1.
        TestApp.post("/api/questions/score/add", "player_id=" + pref("userId") + "&question_id=2&subcategory_id=1&points=20");
        SetsActivity sets = TestApp.openSets(main, 0);
        RecyclerView grid = sets.findViewById(R.id.sets_recycler);
        Button answered = sets.findViewById(R.id.answered_questions);
        // The text, the mark and the image each arrive asynchronously, so waitFor keeps running
        // the main looper until all three are in place.
        waitFor(() -> answered.getText().toString().equals("1/3")
                && grid.getChildAt(1).findViewById(R.id.completed).getVisibility() == View.VISIBLE
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.question_image_single)).getDrawable() != null);

        assertEquals("Animals", sets.getSupportActionBar().getTitle());
        assertEquals("1", ((Button) sets.findViewById(R.id.level)).getText().toString());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first question has no score, so its completed mark stays hidden.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.completed).getVisibility());
        LinearLayout banner = sets.findViewById(R.id.bottom_banner_sets_activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child must be the Google Mobile Ads banner class imported above.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void reboundCardShowsOnlyItsOwnQuestionsMarkAndStartsNoRequestThreads() throws Exception {
        MainActivity main = TestApp.startApp();
        TestApp.post("/api/questions/score/add", "player_id=" + pref("userId") + "&question_id=2&subcategory_id=1&points=20");
        SetsActivity sets = TestApp.openSets(main, 0);
        RecyclerView grid = sets.findViewById(R.id.sets_recycler);
        RecyclerView.ViewHolder first = grid.getChildViewHolder(grid.getChildAt(0));
        RecyclerView.ViewHolder second = grid.getChildViewHolder(grid.getChildAt(1));
        waitFor(() -> second.itemView.findViewById(R.id.completed).getVisibility() == View.VISIBLE);
        // Volley dispatcher threads are counted before rebinding, so any request queue that a bind
        // creates would raise the count.
        long threads = requestThreads();

        // As in scrolling: the completed card shows the first question, and the first card the
        // completed one and then its own again before the server answers.
        grid.getAdapter().bindViewHolder(second, 0);
        grid.getAdapter().bindViewHolder(first, 1);
        grid.getAdapter().bindViewHolder(first, 0);
        // Binding must reset the mark, or the card would keep the one it showed for position 1.
        assertEquals(View.GONE, second.itemView.findViewById(R.id.completed).getVisibility());
        // Wall-clock time passes while the looper runs, so a late answer to the earlier bind of
        // position 1 has time to arrive and would wrongly mark the first card.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(View.GONE, first.itemView.findViewById(R.id.completed).getVisibility());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.completed).getVisibility());
        assertEquals(threads, requestThreads());
    }

    private static long requestThreads() {
        // NetworkDispatcher is a Thread subclass, so each live dispatcher of any Volley queue
        // appears in the JVM's thread list.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void tapOpensTheQuestionAfterTheInterstitialOfEitherTypeAndFinishes() {
        // The whole flow runs once per interstitial type, set after startApp and before the set
        // screen opens.
        for (String type : new String[] {"facebook", "admob"}) {
            MainActivity main = TestApp.startApp();
            TestApp.setPref("interstitialType", type);
            SetsActivity sets = TestApp.openSets(main, 0);
            ((RecyclerView) sets.findViewById(R.id.sets_recycler)).getChildAt(1).performClick();
            // Nothing is started on the tap itself; the question waits for the interstitial's
            // close callback. The type is the message, so a failure names the ad type.
            assertEquals(type, null, shadowOf(sets).peekNextStartedActivity());
            waitFor(sets::isFinishing);

            Intent intent = shadowOf(sets).getNextStartedActivity();
            assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
            // The second card is question 2 of 3, and every extra is passed as a string.
            String[][] extras = {{"questionId", "2"}, {"questionNumber", "2"}, {"allQuestions", "3"}, {"questionPoints", "20"},
                    {"questionImage", "q2.png"}, {"questionAnswer", "HORSE"}, {"questionSuggested", "SROHEKLM"},
                    {"questionHint", "You can ride it"}, {"questionLevel", "1"}, {"subcategoryId", "1"}, {"subcategoryName", "Animals"}};
            TestApp.assertExtras(intent, extras);
        }
    }

    @Test
    public void menuOpensProfileAndLeaderboardRatesAndHomeFinishes() {
        SetsActivity sets = TestApp.openSets(TestApp.startApp(), 0);
        shadowOf(sets).clickMenuItem(R.id.options_profile);
        assertEquals(ProfileActivity.class.getName(), shadowOf(sets).getNextStartedActivity().getComponent().getClassName());
        shadowOf(sets).clickMenuItem(R.id.options_leaderboard);
        assertEquals(LeaderboardsActivity.class.getName(), shadowOf(sets).getNextStartedActivity().getComponent().getClassName());
        shadowOf(sets).clickMenuItem(R.id.options_rate);
        // Rating shows a dialog and leaves the screen open, which the next line checks.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!sets.isFinishing());
        // Up navigation finishes the screen rather than starting one.
        shadowOf(sets).clickMenuItem(android.R.id.home);
        assertTrue(sets.isFinishing());
    }
}
