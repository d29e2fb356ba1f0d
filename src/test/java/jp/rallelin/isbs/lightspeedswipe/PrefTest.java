/*
 * Exercises the settings screen by feeding preference clicks to Pref.onPreferenceTreeClick:
 * sharing the best local time, resetting the ranking after a confirmation, and opening About. The
 * stored times are read and written directly in the SAVE_PREF file that the ranking uses, so each
 * test can set up or inspect rows without playing a run.
 */
package jp.rallelin.isbs.lightspeedswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PrefTest extends AppTest {

    private static SharedPreferences saved(final Context context) {
        return context.getSharedPreferences("SAVE_PREF", Context.MODE_PRIVATE);
    }

    private static void click(final Pref pref, final String key) {
        // Stands in for a tap on the preference with that key.
        pref.onPreferenceTreeClick(pref.getPreferenceScreen(), pref.findPreference(key));
    }

    @Test
    public void shareSendsTheBestLocalTime() {
        final LightSpeedSwipe title = startTitle();
        // Row 0 holds the best local time.
        saved(title).edit().putString("SAVE_TIME0", "61234").commit();
        click(Robolectric.buildActivity(Pref.class).setup().get(), "share");

        final Intent chooser = shadowOf(title).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // 61234 ms formats as 01:01.234 after the share_time text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                title.getString(R.string.share_time) + new SimpleDateFormat("mm:ss.SSS").format(new Date(61234))));
    }

    @Test
    public void resetAsksFirstAndYesWritesTheDefaults() {
        final LightSpeedSwipe title = startTitle();
        final Pref pref = Robolectric.buildActivity(Pref.class).setup().get();
        saved(title).edit().putString("SAVE_TIME0", "12345").commit();

        click(pref, "reset");
        // Answering No keeps the stored time and shows no toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertEquals("12345", saved(title).getString("SAVE_TIME0", null));
        assertNull(ShadowToast.getTextOfLatestToast());

        click(pref, "reset");
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title.getString(R.string.reset_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Yes rewrites every row: 50000 first, 99000 and Unknown in row 49.
        assertEquals("50000", saved(title).getString("SAVE_TIME0", null));
        assertEquals("99000", saved(title).getString("SAVE_TIME49", null));
        assertEquals("Unknown", saved(title).getString("SAVE_NAME49", null));
        assertEquals(title.getString(R.string.reset_done_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensTheMarketLink() {
        startTitle();
        final Pref pref = Robolectric.buildActivity(Pref.class).setup().get();
        click(pref, "about");
        final About about = startNext(pref, About.class);
        // About's button1 sends ACTION_VIEW with a market URI naming this package.
        about.findViewById(R.id.button1).performClick();
        final Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=jp.rallelin.isbs.lightspeedswipe"), market.getData());
    }
}
