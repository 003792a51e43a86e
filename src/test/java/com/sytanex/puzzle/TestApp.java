package com.sytanex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sytanex.puzzle.Activity.MainActivity;
import com.sytanex.puzzle.Activity.QuestionActivity;
import com.sytanex.puzzle.Activity.SetsActivity;

import gameserver.GameServer;

import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game server stand-in at domain_name once, and drives the app as a player does. */
public final class TestApp {
    public static int soundsCreated;
    private static boolean serverStarted;

    public static void setUp() throws IOException {
        if (!serverStarted) {
            try {
                GameServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.domain_name)).getPort());
            } catch (BindException alreadyRunning) {
                // Started by an earlier Robolectric sandbox of this run.
            }
            serverStarted = true;
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        soundsCreated = 0;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            soundsCreated++;
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** Runs the main looper until the condition holds, the server answering meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String pref(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getString(name, null);
    }

    /** Stores a value as the app does: in the preferences file of the same name, under that name. */
    public static void setPref(String name, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit().putString(name, value).commit();
    }

    /** Starts the activity that the given one started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asserts each {name, value} pair as a string extra of the intent. */
    public static void assertExtras(Intent intent, String[][] extras) {
        for (String[] extra : extras) {
            assertEquals(extra[0], extra[1], intent.getStringExtra(extra[0]));
        }
    }

    /** Starts the app and waits for its player, settings and subcategories. */
    public static MainActivity startApp() {
        // Cleared first, so that the wait is for this start's own answers, not an earlier start's.
        setPref("userActualPoints", null);
        setPref("facebookVideo", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.subcategories_recycler);
        waitFor(() -> list.getChildCount() == 2 && pref("userActualPoints") != null && pref("facebookVideo") != null);
        return main;
    }

    /** Starts the app and opens the newest question with the start screen's button. */
    public static QuestionActivity openLatest() {
        MainActivity main = startApp();
        waitFor(() -> main.findViewById(R.id.latest_question).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.latest_question).performClick();
        return next(main, QuestionActivity.class);
    }

    /** Taps the subcategory at the position and waits for its questions. */
    public static SetsActivity openSets(MainActivity main, int position) {
        ((RecyclerView) main.findViewById(R.id.subcategories_recycler)).getChildAt(position).performClick();
        SetsActivity sets = next(main, SetsActivity.class);
        RecyclerView grid = sets.findViewById(R.id.sets_recycler);
        waitFor(() -> grid.getChildCount() == 3);
        return sets;
    }

    /** Opens the question at the position of the first subcategory, through its interstitial. */
    public static QuestionActivity openQuestion(int position) {
        SetsActivity sets = openSets(startApp(), 0);
        ((RecyclerView) sets.findViewById(R.id.sets_recycler)).getChildAt(position).performClick();
        waitFor(sets::isFinishing);
        return next(sets, QuestionActivity.class);
    }

    /** Sends a form to the server stand-in, as the app does, and returns its answer. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.domain_name) + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
