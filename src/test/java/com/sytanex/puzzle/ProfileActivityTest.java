/*
 * Sets a known player id before the app starts, opens the profile through the set screen's menu,
 * and checks the header lines, both referral rows and the three withdrawal rows. Each withdrawal
 * row's status background is checked for its colour, or for having no background at all.
 */
package com.sytanex.puzzle;

import static com.sytanex.puzzle.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytanex.puzzle.Activity.ProfileActivity;
import com.sytanex.puzzle.Activity.SetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlayerItsReferralsAndItsWithdrawals() throws Exception {
        TestApp.setUp();
        // The player of an earlier start: alice, who referred two players and has three withdrawals.
        TestApp.setPref("userId", "1");
        SetsActivity sets = TestApp.openSets(TestApp.startApp(), 0);
        shadowOf(sets).clickMenuItem(R.id.options_profile);
        ProfileActivity profile = TestApp.next(sets, ProfileActivity.class);
        RecyclerView referrals = profile.findViewById(R.id.referrals_recycler);
        RecyclerView withdrawals = profile.findViewById(R.id.withdrawals_recycler);
        // The wait also covers the second referral's image, so the check runs only after both
        // lists are filled and their images have loaded.
        waitFor(() -> referrals.getChildCount() == 2 && withdrawals.getChildCount() == 3
                && ((ImageView) referrals.getChildAt(1).findViewById(R.id.referral_image)).getDrawable() != null);

        assertEquals("alice@example.com", ((TextView) profile.findViewById(R.id.profile_email)).getText().toString());
        assertEquals("100 coins", ((TextView) profile.findViewById(R.id.profile_coins)).getText().toString());
        assertEquals("120 pts", ((TextView) profile.findViewById(R.id.profile_points)).getText().toString());
        assertEquals("bob", text(referrals.getChildAt(0), R.id.referral_username));
        assertEquals("carol", text(referrals.getChildAt(1), R.id.referral_username));

        View paid = withdrawals.getChildAt(0);
        assertEquals("paid", text(paid, R.id.status));
        assertEquals(profile.getResources().getColor(R.color.trueGreen), ((ColorDrawable) paid.findViewById(R.id.status).getBackground()).getColor());
        // The adapter shows the method and date with the label prefixes seen here, while the
        // amount shows as the double's default text, "5.0".
        assertEquals("Payment method : PayPal", text(paid, R.id.method));
        assertEquals("5.0", text(paid, R.id.amount));
        assertEquals("Sent : 2026-11-02", text(paid, R.id.date));
        assertEquals(profile.getResources().getColor(R.color.red), ((ColorDrawable) withdrawals.getChildAt(1).findViewById(R.id.status).getBackground()).getColor());
        assertEquals("pending", text(withdrawals.getChildAt(2), R.id.status));
        // A pending status gets no background, unlike the green and red ones above.
        assertNull(withdrawals.getChildAt(2).findViewById(R.id.status).getBackground());
    }
}
