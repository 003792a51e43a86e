/*
 * Drives QuestionActivity against the test server through TestApp. The cases cover the first
 * subcategory's first question: showing it, moving letters between keys and slots, wrong and right
 * answers, questions already completed, paid hints and letters, the free-coins reward, the
 * full-screen picture, and navigation by up, continue and menu. slot and key read the children of
 * the two letter lists. tapKeys taps keys one at a time. serverCoins asks the server for the
 * stored player's coins, so a coin change can be confirmed on both the app's and the server's
 * side.
 */
package com.sytanex.puzzle;

import static com.sytanex.puzzle.TestApp.openQuestion;
import static com.sytanex.puzzle.TestApp.pref;
import static com.sytanex.puzzle.TestApp.setPref;
import static com.sytanex.puzzle.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.sytanex.puzzle.Activity.LeaderboardsActivity;
import com.sytanex.puzzle.Activity.MainActivity;
import com.sytanex.puzzle.Activity.ProfileActivity;
import com.sytanex.puzzle.Activity.QuestionActivity;
import com.sytanex.puzzle.Activity.SetsActivity;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first question of the first subcategory: "CAT" from the keys T A C X O Y, 10 points. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    /** The keys of the newest question, "BANANA" from N A B A N A O T. */
    private static final int[] BANANA = {2, 1, 0, 3, 4, 5};

    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
    }

    /**
     * Slots are the answer's letter cells, three for CAT, and index 0 is the first letter.
     */
    private static TextView slot(QuestionActivity question, int index) {
        return (TextView) ((RecyclerView) question.findViewById(R.id.recyclerView_answeer_empty)).getChildAt(index);
    }

    /**
     * Keys follow the suggested letters in order, so for CAT index 0 is T, 1 is A, 2 is C and 3 is
     * X.
     */
    private static TextView key(QuestionActivity question, int index) {
        return (TextView) ((RecyclerView) question.findViewById(R.id.recyclerView_answeer_input)).getChildAt(index);
    }

    private static String text(QuestionActivity question, int id) {
        return ((TextView) question.findViewById(id)).getText().toString();
    }

    /** Taps the keys at the indexes, each after the screen has taken the tap before. */
    private static void tapKeys(QuestionActivity question, int... keys) {
        // The loop variable is a new effectively final value on each pass, which lets the wait
        // lambda capture it.
        for (int index : keys) {
            key(question, index).performClick();
            waitFor(() -> !key(question, index).isEnabled());
        }
    }

    private static String serverCoins() {
        try {
            // Posting login again returns the player with coins as a quoted number, and the
            // pattern keeps only its digits: "coins":"90" gives "90". If nothing matches, the
            // whole body comes back unchanged and simply fails the comparison.
            return TestApp.post("/api/players/login", "player_id=" + pref("userId")).replaceAll(".*\"coins\":\"(\\d+)\".*", "$1");
        } catch (IOException e) {
            // Wrapped so that lambdas passed to waitFor need not declare IOException, while a
            // network failure still fails the test.
            throw new AssertionError(e);
        }
    }

    private static void waitForServerCoins(String coins) {
        // Polls because the server receives the app's coin change after the screen and the stored
        // preference have already been updated.
        waitFor(() -> serverCoins().equals(coins));
    }

    @Test
    public void showsTheQuestionWithASlotPerLetterAndAKeyPerSuggestedLetter() {
        QuestionActivity question = openQuestion(0);
        ImageView picture = question.findViewById(R.id.question_image);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals("Question 1", question.getSupportActionBar().getTitle());
        // The first question of this subcategory and level shows as "1/3".
        assertEquals("1/3", text(question, R.id.question_number));
        assertEquals("10 pts", text(question, R.id.question_points));
        assertEquals("100 coins", text(question, R.id.coins));
        // Three slots for the three letters of CAT and six keys for the six suggested letters.
        assertEquals(3, ((RecyclerView) question.findViewById(R.id.recyclerView_answeer_empty)).getChildCount());
        assertEquals(6, ((RecyclerView) question.findViewById(R.id.recyclerView_answeer_input)).getChildCount());
        assertEquals("", slot(question, 0).getText().toString());
        assertEquals("X", key(question, 3).getText().toString());
        // The hint stays hidden until it is bought.
        assertEquals(View.GONE, question.findViewById(R.id.question_hint).getVisibility());
    }

    @Test
    public void keyFillsTheFirstEmptySlotAndTappingTheSlotGivesTheKeyBack() {
        QuestionActivity question = openQuestion(0);
        // C and then T each go into the first empty slot, and the used key loses its letter.
        tapKeys(question, 2, 0);
        assertEquals("C", slot(question, 0).getText().toString());
        assertEquals("T", slot(question, 1).getText().toString());
        assertEquals("", key(question, 2).getText().toString());

        // Tapping a filled slot puts its letter back on the key it came from. T stays in slot 1,
        // so key 0 remains disabled.
        slot(question, 0).performClick();
        waitFor(() -> key(question, 2).isEnabled());
        assertEquals("C", key(question, 2).getText().toString());
        assertEquals("", slot(question, 0).getText().toString());
        assertFalse(key(question, 0).isEnabled());
        // A goes into slot 0, now the first empty slot, rather than after T.
        tapKeys(question, 1);
        assertEquals("A", slot(question, 0).getText().toString());
    }

    @Test
    public void wrongAnswerMarksTheWrongSlotsShakesAndPlaysTheWrongSound() {
        QuestionActivity question = openQuestion(0);
        // Taps T, A and C: slots 0 and 2 are wrong and slot 1 is right.
        tapKeys(question, 0, 1, 2);
        question.findViewById(R.id.submit_answer).performClick();
        assertNotNull(question.findViewById(R.id.question_image).getAnimation());
        // Exactly one sound is created for the wrong answer.
        assertEquals(1, TestApp.soundsCreated);
        waitFor(() -> ((ColorDrawable) slot(question, 0).getBackground()).getColor() == Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) slot(question, 2).getBackground()).getColor());
        assertEquals(question.getResources().getColor(R.color.accent), ((ColorDrawable) slot(question, 1).getBackground()).getColor());
        // The submit button stays visible so the player can try again.
        assertEquals(View.VISIBLE, question.findViewById(R.id.submit_answer).getVisibility());
    }

    @Test
    public void rightAnswerScoresShowsTheAnswerPanelAndContinueOpensTheSets() throws Exception {
        QuestionActivity question = openQuestion(0);
        // Taps C, A and T, the right answer.
        tapKeys(question, 2, 1, 0);
        question.findViewById(R.id.submit_answer).performClick();
        waitFor(() -> question.findViewById(R.id.scroll_to_show).getVisibility() == View.VISIBLE);
        assertEquals("CAT", text(question, R.id.answer_true));
        assertEquals("You won 10 points.", text(question, R.id.you_won_points));
        assertEquals(View.GONE, question.findViewById(R.id.to_hide_scroll).getVisibility());
        // Stored points rise from 0 by the question's 10.
        assertEquals("10", pref("userActualPoints"));
        assertEquals(1, TestApp.soundsCreated);
        // Asked directly, the server reports question 1 as completed for this player.
        assertEquals("{\"success\":\"completed\"}", TestApp.post("/api/questions/completed/check", "player_id=" + pref("userId") + "&question_id=1"));
        ImageView picture = question.findViewById(R.id.image_true_answer);
        waitFor(() -> picture.getDrawable() != null);

        // Continue opens the set screen for the same subcategory and level and finishes the
        // question screen.
        question.findViewById(R.id.true_answer_continue).performClick();
        Intent intent = shadowOf(question).getNextStartedActivity();
        assertEquals(SetsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("subcategoryId"));
        assertEquals("1", intent.getStringExtra("level"));
        assertEquals("Animals", intent.getStringExtra("subcategoryName"));
        assertTrue(question.isFinishing());
    }

    @Test
    public void alreadyCompletedQuestionShowsTheDialogWhoseButtonCloses() throws Exception {
        QuestionActivity question = openQuestion(0);
        QuestionActivity fromStart = TestApp.openLatest();
        // Both questions are scored on the server before the app submits them, so each submit
        // meets an already completed question.
        TestApp.post("/api/questions/score/add", "player_id=" + pref("userId") + "&question_id=1&subcategory_id=1&points=10");
        TestApp.post("/api/questions/score/add", "player_id=" + pref("userId") + "&question_id=7&subcategory_id=2&points=20");
        tapKeys(question, 2, 1, 0);
        tapKeys(fromStart, BANANA);
        for (QuestionActivity screen : new QuestionActivity[] {question, fromStart}) {
            screen.findViewById(R.id.submit_answer).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(screen::isFinishing);
            // Closing the dialog adds nothing, so stored points stay 0.
            assertEquals("0", pref("userActualPoints"));
        }
        // Only the screen opened from the start starts another: MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(fromStart).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(question).getNextStartedActivity());
    }

    @Test
    public void hintCostsItsPriceOnlyWithEnoughCoins() throws Exception {
        QuestionActivity question = openQuestion(0);
        // Coins are read when the button is tapped, so changing the preference after the screen
        // has opened takes effect.
        setPref("userSituationCoins", "5");
        question.findViewById(R.id.show_hint).performClick();
        // With 5 coins the hint cannot be bought: a toast appears, the hint stays hidden and the
        // coins are unchanged.
        assertEquals("You don't have enough coins", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, question.findViewById(R.id.question_hint).getVisibility());
        assertEquals("5", pref("userSituationCoins"));

        setPref("userSituationCoins", "100");
        question.findViewById(R.id.show_hint).performClick();
        assertEquals(View.VISIBLE, question.findViewById(R.id.question_hint).getVisibility());
        assertEquals("It purrs", text(question, R.id.question_hint));
        assertEquals(View.GONE, question.findViewById(R.id.show_hint).getVisibility());
        // With 100 coins the hint costs 10: the label, the stored value and then the server all
        // show 90.
        assertEquals("90 coins", text(question, R.id.coins));
        assertEquals("90", pref("userSituationCoins"));
        waitForServerCoins("90");
    }

    @Test
    public void addLetterClearsWrongLettersPlacesTheNextRightOneAndCostsItsPrice() throws Exception {
        QuestionActivity question = openQuestion(0);
        setPref("userSituationCoins", "5");
        question.findViewById(R.id.add_letter).performClick();
        assertEquals("You don't have enough coins", ShadowToast.getTextOfLatestToast());

        setPref("userSituationCoins", "100");
        // Puts the wrong letter X into slot 0 before asking for a letter.
        tapKeys(question, 3);
        question.findViewById(R.id.add_letter).performClick();
        // Adding a letter returns X to key 3 and puts the right first letter, C, into slot 0 from
        // key 2, while slot 1 stays empty.
        waitFor(() -> key(question, 3).isEnabled() && "C".equals(slot(question, 0).getText().toString()));
        assertFalse(key(question, 2).isEnabled());
        assertEquals("", slot(question, 1).getText().toString());
        // This costs 20 here, so 100 becomes 80 on screen, in preferences and on the server.
        assertEquals("80 coins", text(question, R.id.coins));
        assertEquals("80", pref("userSituationCoins"));
        waitForServerCoins("80");
    }

    @Test
    public void freeCoinsVideoAddsTheServersRewardToTheStoredAndShownCoins() throws Exception {
        QuestionActivity question = openQuestion(0);
        // Places C first, so the test can check that the puzzle survives the reward.
        tapKeys(question, 2);
        question.findViewById(R.id.free_coins).performClick();
        // The server's reward takes the coins from 100 to 150, and the stored value, the server
        // and the label all agree.
        waitFor(() -> "150".equals(pref("userSituationCoins")));
        assertEquals("150", serverCoins());
        assertEquals("150 coins", text(question, R.id.coins));
        assertEquals("You've got Free Coins!", ShadowToast.getTextOfLatestToast());
        // The puzzle goes on where it was: the screen stays, with the placed letter.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(question.isDestroyed());
        assertEquals("C", slot(question, 0).getText().toString());
        // The free-coins button is hidden after use.
        assertEquals(View.GONE, question.findViewById(R.id.free_coins).getVisibility());
    }

    @Test
    public void pictureOpensFullScreenAndATapClosesIt() {
        QuestionActivity question = openQuestion(0);
        question.findViewById(R.id.question_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upOpensTheSetsAndForTheLatestQuestionUpAndContinueOpenTheStart() {
        QuestionActivity question = openQuestion(0);
        shadowOf(question).clickMenuItem(android.R.id.home);
        // Up from a normal question opens the sets of its subcategory, id "1".
        assertEquals("1", shadowOf(question).getNextStartedActivity().getStringExtra("subcategoryId"));
        assertTrue(question.isFinishing());

        QuestionActivity latest = TestApp.openLatest();
        // The question opened from the start has no position in a list, so its number is hidden.
        assertEquals(View.GONE, latest.findViewById(R.id.question_number).getVisibility());
        tapKeys(latest, BANANA);
        latest.findViewById(R.id.submit_answer).performClick();
        waitFor(() -> latest.findViewById(R.id.scroll_to_show).getVisibility() == View.VISIBLE);
        latest.findViewById(R.id.true_answer_continue).performClick();
        // Continue after a right answer on the newest question leads back to MainActivity, and so
        // does up.
        assertEquals(MainActivity.class.getName(), shadowOf(latest).getNextStartedActivity().getComponent().getClassName());
        shadowOf(latest).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(latest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensProfileAndLeaderboardAndRates() {
        QuestionActivity question = openQuestion(0);
        shadowOf(question).clickMenuItem(R.id.options_rate);
        // The rate item shows a RatingDialog, while the other two items start their activities.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(question).clickMenuItem(R.id.options_leaderboard);
        assertEquals(LeaderboardsActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
        shadowOf(question).clickMenuItem(R.id.options_profile);
        assertEquals(ProfileActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
        // After the menu items the question screen is finishing.
        assertTrue(question.isFinishing());
    }
}
