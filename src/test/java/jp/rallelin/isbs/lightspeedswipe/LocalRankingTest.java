/*
 * Checks the local ranking after a run ends in mode 1: where a time enters the 50-row list, how it
 * is stored in SAVE_PREF, the highlight colour, the dialog and the sound for a new entry, the time
 * display in a half-hour zone, and the Retry and Title buttons. Each test starts the title first
 * so AppHolder.app and its sounds exist before submitRun.
 */
package jp.rallelin.isbs.lightspeedswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LocalRankingTest extends AppTest {

    @Test
    public void fasterTimeIsSavedHighlightedAndAnnounced() {
        final LightSpeedSwipe title = startTitle();
        // 50500 ms is slower than the first row's 50000 but faster than the rest, so it enters
        // second.
        final RankingActivity ranking = submitRun("abc", 1, 50500);

        assertEquals(View.VISIBLE, ranking.findViewById(R.id.listView2).getVisibility());
        assertEquals("abc", row(ranking, R.id.listView2, 1).get("name"));
        // The list stays at 50 rows after the insert.
        assertEquals(50, ((ListView) ranking.findViewById(R.id.listView2)).getAdapter().getCount());
        assertEquals(Color.parseColor("#56deff"), textColor(ranking, R.id.listView2, 1, R.id.local_name));
        assertEquals(Color.WHITE, textColor(ranking, R.id.listView2, 0, R.id.local_name));
        // Times are stored as decimal strings under SAVE_TIME plus the row index.
        assertEquals("50500", title.getSharedPreferences("SAVE_PREF", Context.MODE_PRIVATE).getString("SAVE_TIME1", null));

        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ranking.getString(R.string.rank_local_msg),
                ((TextView) dialog.findViewById(R.id.dia_rank_msg)).getText().toString());
        assertTrue(shadowOf(title.soundPool).wasResourcePlayed(R.raw.magic));
        // The announcement dialog closes itself after 3000 ms of clock.
        idleFor(3000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void slowerTimeIsNotSaved() {
        final LightSpeedSwipe title = startTitle();
        // 99000 only ties the slowest row, so it does not enter the list.
        final RankingActivity ranking = submitRun("abc", 1, 99000);
        assertEquals(-1, ranking.localPosition);
        // The last row's key has never been written in fresh preferences, and it stays unwritten.
        assertNull(title.getSharedPreferences("SAVE_PREF", Context.MODE_PRIVATE).getString("SAVE_TIME49", null));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(title.soundPool).wasResourcePlayed(R.raw.sse306));
    }

    @Test
    public void timesReadTheSameInAHalfHourZone() {
        final TimeZone zone = TimeZone.getDefault();
        // A zone 5:30 from UTC shifts minutes by 30 if a duration is formatted as a local Date, so
        // whole-hour zones would hide that.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            startTitle();
            final RankingActivity ranking = submitRun("abc", 1, 65432);
            // 65432 ms is 65 s and 432 ms, shown as 01:05.432.
            assertEquals("01:05.432", ((TextView) ranking.findViewById(R.id.submit_result_time)).getText().toString());
            assertEquals("00:50.000", row(ranking, R.id.listView2, 0).get("time"));
        } finally {
            // Restored so later tests run in the default zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void titleGoesBackAndRetryStartsANewGame() {
        startTitle();
        RankingActivity ranking = submitRun("abc", 1, 99000);
        // button2 is Retry: it starts a new game with the same name and mode and finishes the
        // ranking screen.
        ranking.button2.performClick();
        final Intent retry = shadowOf(ranking).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("abc", retry.getStringExtra("USER_NAME"));
        assertEquals(1, retry.getIntExtra("RANKING_MODE", 0));
        assertTrue(ranking.isFinishing());

        ranking = submitRun("abc", 1, 99000);
        // button1 returns to the title, clearing the screens above it.
        ranking.button1.performClick();
        final Intent back = shadowOf(ranking).getNextStartedActivity();
        assertEquals(LightSpeedSwipe.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
