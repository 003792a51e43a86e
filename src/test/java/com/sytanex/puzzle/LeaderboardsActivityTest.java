/*
 * Walks from the app start through the first subcategory's set screen to the leaderboard menu
 * item, then waits for the rows the server sends. The first two rows are checked word for word
 * against the seed. Every row is then matched for its shape, for ranks counting up from 1, and for
 * points that never rise from one row to the next.
 */
package com.sytanex.puzzle;

import static com.sytanex.puzzle.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.sytanex.puzzle.Activity.LeaderboardsActivity;
import com.sytanex.puzzle.Activity.SetsActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsActivityTest {
    @Test
    public void listsThePlayersByRankHighestPointsFirst() throws Exception {
        TestApp.setUp();
        SetsActivity sets = TestApp.openSets(TestApp.startApp(), 0);
        shadowOf(sets).clickMenuItem(R.id.options_leaderboard);
        LeaderboardsActivity leaderboard = TestApp.next(sets, LeaderboardsActivity.class);
        // The activity sets its ListView as the whole content view, so it is the only child of
        // android.R.id.content.
        ListView list = (ListView) ((ViewGroup) leaderboard.findViewById(android.R.id.content)).getChildAt(0);
        // The seed's three players and at least the guest of this start.
        waitFor(() -> list.getCount() >= 4);

        assertEquals("1. alice - 120 pts", list.getItemAtPosition(0));
        assertEquals("2. bob - 80 pts", list.getItemAtPosition(1));
        // Starts at the largest int so the first row always passes the not-rising check.
        int previousPoints = Integer.MAX_VALUE;
        for (int i = 0; i < list.getCount(); i++) {
            // Group 1 is the rank and group 2 the points: "2. bob - 80 pts" gives 2 and 80.
            Matcher row = Pattern.compile("(\\d+)\\. .+ - (\\d+) pts").matcher((String) list.getItemAtPosition(i));
            assertTrue(row.matches());
            assertEquals(i + 1, Integer.parseInt(row.group(1)));
            assertTrue(Integer.parseInt(row.group(2)) <= previousPoints);
            previousPoints = Integer.parseInt(row.group(2));
        }
    }
}
