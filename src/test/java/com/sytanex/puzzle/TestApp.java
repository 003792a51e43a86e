package com.sytanex.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sytanex.puzzle.Activity.MainActivity;
import com.sytanex.puzzle.Activity.SetsActivity;

import gameserver.GameServer;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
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

    /** Starts the activity that the given one started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app, waits for the player and settings, and opens the subcategory at the position. */
    public static SetsActivity openSets(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.subcategories_recycler);
        waitFor(() -> list.getChildCount() == 2 && pref("userId") != null && pref("facebookVideo") != null);
        list.getChildAt(position).performClick();
        return next(main, SetsActivity.class);
    }
}
