/*
 * Starts the app against the test server and checks what MainActivity's four requests leave
 * behind. These are the stored guest player and settings, the subcategory rows, the SetsActivity
 * intent for a tapped row, and the eleven extras of the newest question's intent. setUp resets the
 * shared state before each test.
 */
package com.sytanex.puzzle;

import static com.sytanex.puzzle.TestApp.pref;
import static com.sytanex.puzzle.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.puzzle.Activity.MainActivity;
import com.sytanex.puzzle.Activity.SetsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestApp.setUp();
    }

    @Test
    public void startStoresPlayerAndSettingsListsSubcategoriesAndOpensTheTappedOne() {
        MainActivity main = TestApp.startApp();
        RecyclerView list = main.findViewById(R.id.subcategories_recycler);
        // Waiting until the second row's image has loaded ensures the subcategory answer has
        // arrived and both rows are bound before anything is checked.
        waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.subcategory_image)).getDrawable() != null);

        assertEquals("Animals", ((TextView) list.getChildAt(0).findViewById(R.id.subcategory_name)).getText().toString());
        assertEquals("Fruits", ((TextView) list.getChildAt(1).findViewById(R.id.subcategory_name)).getText().toString());
        // A first start sends an empty player id, so these values are those of the new guest: 100
        // coins, 0 points and an email built from its id.
        assertEquals("100", pref("userSituationCoins"));
        assertEquals("0", pref("userActualPoints"));
        assertEquals("guest" + pref("userId") + "@example.com", pref("userEmail"));
        // Read directly with getInt, because getSettings stores the two prices as ints in their
        // own files.
        assertEquals(10, RuntimeEnvironment.getApplication().getSharedPreferences("hintCoinsSharedPrefs", 0).getInt("hintCoinsSharedPrefs", 0));
        assertEquals(20, RuntimeEnvironment.getApplication().getSharedPreferences("removeCoinsSharedPrefs", 0).getInt("removeCoinsSharedPrefs", 0));
        assertEquals("facebook", pref("interstitialType"));
        assertEquals("admob", pref("bottomBannerType"));

        // Tapping the second row means position 1, so the intent carries id "2" and the name
        // Fruits.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("subcategoryId"));
        assertEquals("Fruits", intent.getStringExtra("subcategoryName"));
        assertEquals("1", intent.getStringExtra("level"));
    }

    @Test
    public void buttonOpensTheNewestQuestionAsOneFromTheStart() {
        // The extras are compared against every one that getLatestQuestion puts, including the
        // "latest" number and "from" marker that lead back to the start.
        Intent intent = TestApp.openLatest().getIntent();
        String[][] extras = {{"questionId", "7"}, {"questionNumber", "latest"}, {"from", "yes"}, {"questionPoints", "20"},
                {"questionImage", "q7.png"}, {"questionAnswer", "BANANA"}, {"questionSuggested", "NABANAOT"},
                {"questionHint", "Monkeys love it"}, {"questionLevel", "1"}, {"subcategoryId", "2"}, {"subcategoryName", "Fruits"}};
        TestApp.assertExtras(intent, extras);
    }
}
