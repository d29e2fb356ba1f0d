/*
 * Drives GameActivity through real MotionEvents whose coordinates come from the renderer's cell
 * centres, and checks path rules, timing, the submitted extras, menus, the back dialog and frame
 * updates. The renderer is read from the activity by reflection. Timing checks depend on the
 * paused Robolectric clock: only idleFor moves it, so the submitted time must equal exactly the
 * milliseconds the test advanced.
 */
package jp.rallelin.isbs.lightspeedswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

public class GameTest extends AppTest {

    private LightSpeedSwipe title;
    private GameActivity game;
    private GameRenderer renderer;
    /** The clock when the game, and so its renderer, was created. */
    private long createdAt;

    @Before
    public void startGame() throws Exception {
        title = startTitle();
        final Intent intent = new Intent().putExtra("USER_NAME", "abc").putExtra("RANKING_MODE", 1);
        final ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).create();
        // Taken right after create, when the renderer set its start time; nothing moves the clock
        // before this line.
        createdAt = SystemClock.uptimeMillis();
        game = controller.start().postCreate(null).resume().visible().get();
        final Field field = GameActivity.class.getDeclaredField("renderer");
        field.setAccessible(true);
        renderer = (GameRenderer) field.get(game);
    }

    /** One touch event through the game screen; all cells but the last are its batched points. */
    private void touch(final int action, final int... cells) {
        final Pair first = renderer.cells[cells[0]];
        // addBatch moves the event's current point into its history, so the cells before the last
        // arrive as hisX and hisY in order.
        final MotionEvent event = MotionEvent.obtain(0, 0, action, first.first, first.second, 0);
        for (int i = 1; i < cells.length; i++) {
            event.addBatch(0, renderer.cells[cells[i]].first, renderer.cells[cells[i]].second, 1, 1, 0);
        }
        game.onTouchEvent(event);
    }

    /**
     * Ends with ACTION_UP on the last cell; the path is complete by then, so the lift breaks
     * nothing.
     */
    private void swipe(final int[] path, final long msPerCell) {
        touch(MotionEvent.ACTION_DOWN, path[0]);
        for (int i = 1; i < path.length; i++) {
            idleFor(msPerCell);
            touch(MotionEvent.ACTION_MOVE, path[i]);
        }
        touch(MotionEvent.ACTION_UP, path[path.length - 1]);
    }

    /** Swipes every path; returns the time that the clock was advanced by. */
    private long play() {
        // Returns the sum of 100 ms times (length - 1) over the paths; a 4-cell path adds 300.
        long advanced = 0;
        for (final int[] path : renderer.paths) {
            swipe(path, 100);
            advanced += 100 * (path.length - 1);
        }
        return advanced;
    }

    private ShadowSoundPool sounds() {
        return shadowOf(title.soundPool);
    }

    @Test
    public void wholeRunSubmitsItsTime() {
        play();
        assertTrue(sounds().wasResourcePlayed(R.raw.bleep03));
        assertTrue(sounds().wasResourcePlayed(R.raw.bisyuuu));
        // A clean run never plays the break sound.
        assertFalse(sounds().wasResourcePlayed(R.raw.bleep05));

        final Intent ranking = shadowOf(game).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), ranking.getComponent().getClassName());
        // Equals the total advanced by play(), because the clock moved only there.
        assertEquals(SystemClock.uptimeMillis() - createdAt, ranking.getIntExtra("TIME", -1));
        assertEquals("abc", ranking.getStringExtra("USER_NAME"));
        assertEquals(Locale.getDefault().getISO3Country(), ranking.getStringExtra("COUNTRY"));
        // A lowercase hex string 64 characters long.
        assertTrue(ranking.getStringExtra("HASH").matches("[0-9a-f]{64}"));
        assertEquals(1, ranking.getIntExtra("RANKING_MODE", 0));
        assertEquals(1, ranking.getIntExtra("RANKING_SUBMIT", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void restartBringsBackPathOneAndRestartsTheClock() {
        swipe(renderer.paths[0], 100);
        // The first path's progress, a started second path and 5000 ms of clock must all be
        // discarded by the restart.
        touch(MotionEvent.ACTION_DOWN, renderer.paths[1][0]);
        idleFor(5000);
        shadowOf(game).clickMenuItem(Menu.FIRST + 1);
        assertEquals(0, renderer.current);
        assertEquals(0, renderer.reached);
        // The time after restart counts only play()'s own advance, not the 5000 ms before it.
        assertEquals(play(), shadowOf(game).getNextStartedActivity().getIntExtra("TIME", -1));
    }

    @Test
    public void optionsOpensSettingsAndEndsTheGame() {
        shadowOf(game).clickMenuItem(Menu.FIRST + 2);
        assertEquals(Pref.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    private AlertDialog pressBack() {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksBeforeLeaving() {
        AlertDialog dialog = pressBack();
        assertEquals(game.getString(R.string.finish_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the button click posted to the main looper.
        idleFor(0);
        assertFalse(game.isFinishing());

        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void wrongCellOrEarlyLiftBreaksTheSwipe() {
        final int[] path = renderer.paths[0];
        int wrong = 0;
        while (wrong == path[1] || wrong == path[2]) wrong++;
        touch(MotionEvent.ACTION_DOWN, path[0]);
        touch(MotionEvent.ACTION_MOVE, path[1]);
        // Staying on the cell last reached keeps the progress at 2.
        touch(MotionEvent.ACTION_MOVE, path[1]);
        assertEquals(2, renderer.reached);
        assertFalse(sounds().wasResourcePlayed(R.raw.bleep05));
        touch(MotionEvent.ACTION_MOVE, wrong);
        assertEquals(0, renderer.reached);
        assertTrue(sounds().wasResourcePlayed(R.raw.bleep05));
        // Without ACTION_DOWN a broken swipe cannot restart, even when a batch crosses the first
        // two cells.
        touch(MotionEvent.ACTION_MOVE, path[0], path[1]);
        assertEquals(0, renderer.reached);
        touch(MotionEvent.ACTION_UP, path[1]);

        sounds().clearPlayed();
        touch(MotionEvent.ACTION_DOWN, path[0]);
        touch(MotionEvent.ACTION_MOVE, path[1]);
        // Lifting after two cells breaks the swipe, and current stays on path 0.
        touch(MotionEvent.ACTION_UP, path[1]);
        assertEquals(0, renderer.reached);
        assertEquals(0, renderer.current);
        assertTrue(sounds().wasResourcePlayed(R.raw.bleep05));
    }

    @Test
    public void batchedPointsReachCellsInTheirOrder() {
        final int[] path = renderer.paths[0];
        touch(MotionEvent.ACTION_DOWN, path[0]);
        // One MOVE whose batch holds two cells reaches both in order, taking reached from 1 to 3.
        touch(MotionEvent.ACTION_MOVE, path[1], path[2]);
        assertEquals(3, renderer.reached);
    }

    @Test
    public void framesMoveAndRetireFollowersAndProjectiles() {
        final List<String> calls = new ArrayList<>();
        // Records each GL10 call by name and returns null, enough for calls that return nothing.
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 480, 800);
        swipe(renderer.paths[0], 0);
        assertEquals(1, renderer.current);
        // Four followers for each cell of the completed path.
        assertEquals(4 * renderer.paths[0].length, renderer.followers.size());
        final Projectile projectile = renderer.projectiles.get(0);
        final int y = projectile.posY;

        renderer.onDrawFrame(gl);
        // posY is an int, so the moved value is truncated the same way.
        assertEquals((int) (y - projectile.speed), projectile.posY);
        assertTrue(calls.contains("glDrawArrays"));
        // By the tenth frame the projectile is gone while followers remain; by frame 21 every
        // follower has arrived.
        for (int frame = 2; frame <= 10; frame++) renderer.onDrawFrame(gl);
        assertTrue(projectile.dead);
        assertTrue(renderer.projectiles.isEmpty());
        assertFalse(renderer.followers.isEmpty());
        for (int frame = 11; frame <= 21; frame++) renderer.onDrawFrame(gl);
        assertTrue(renderer.followers.isEmpty());
    }

    @Test
    public void everyStepOfEveryPathIsBetweenSideAdjacentCells() {
        for (int n = 0; n < 200; n++) {
            for (final int[] path : new SequenceGenerator().generate()) {
                for (int i = 1; i < path.length; i++) {
                    // Row and column distances must sum to 1. Example: 4 to 5 gives 0 + 1; 2 to 3
                    // gives 1 + 2 = 3 and fails, because it wraps a row.
                    assertEquals(1, Math.abs(path[i] / 3 - path[i - 1] / 3) + Math.abs(path[i] % 3 - path[i - 1] % 3));
                }
            }
        }
    }
}
