/*
 * Base for the Robolectric screen tests, with helpers that start activities as the app does,
 * submit a finished run, move the main looper's clock, wait on worker threads and read list rows.
 * Every subclass test first gets a media provider, so the title's MediaPlayer can work without
 * real audio. The helpers rely on Robolectric's paused main looper: time moves only when idleFor
 * or await moves it.
 */
package jp.rallelin.isbs.lightspeedswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the screens' tests share: the host's media, starting screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void hostMedia() {
        // Every data source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static LightSpeedSwipe startTitle() {
        // setup() runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(LightSpeedSwipe.class).setup().get();
    }

    /** Starts the screen that the given one asked for last, after checking that it is of that type. */
    static <T extends Activity> T startNext(final Activity from, final Class<T> type) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with the very intent that was started, so its extras arrive.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A run by name in the ranking mode given, ended as the game ends it, and the screen it opens. */
    static RankingActivity submitRun(final String name, final int mode, final int time) {
        // These extras are what GameActivity reads; submitRanking must finish the game and start
        // RankingActivity.
        final Intent intent = new Intent().putExtra("USER_NAME", name).putExtra("RANKING_MODE", mode);
        final GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        game.submitRanking(time);
        assertTrue(game.isFinishing());
        return startNext(game, RankingActivity.class);
    }

    static void idleFor(final long ms) {
        // Advances the paused clock and runs every task posted to fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a worker thread run, handing its messages to the main looper, until done is true. */
    static void await(final BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 20 ms, about ten seconds, and the assert then fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> row(final Activity activity, final int list, final int position) {
        // Adapter items are maps of column name to text, such as "name" and "time".
        return (Map<String, String>) ((ListView) activity.findViewById(list)).getAdapter().getItem(position);
    }

    /** The colour that the list's adapter paints the given text of a row in. */
    static int textColor(final Activity activity, final int list, final int position, final int text) {
        final ListView view = activity.findViewById(list);
        // A null convertView makes the adapter build a fresh row, so the colour is the one it
        // sets.
        return ((TextView) view.getAdapter().getView(position, null, view).findViewById(text)).getCurrentTextColor();
    }
}
