/*
 * Checks the title screen from start-up to the game: AppHolder registration, music, sounds and the
 * ad's visibility over pause and resume, the sound and music toggles, and the name dialog's
 * defaults, remembered values and rejections. enterName drives the dialog and hands back whatever
 * dialog is newest afterwards, which is the reopened one when a name is rejected.
 */
package jp.rallelin.isbs.lightspeedswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TitleScreenTest extends AppTest {

    @Test
    public void startsWithMusicSoundsAndAd() {
        final ActivityController<LightSpeedSwipe> controller = Robolectric.buildActivity(LightSpeedSwipe.class).setup();
        final LightSpeedSwipe title = controller.get();
        // GameRenderer plays its sounds through AppHolder.app, so the title must register itself.
        assertSame(title, AppHolder.app);
        assertEquals(View.VISIBLE, title.findViewById(R.id.main_button1).getVisibility());
        assertTrue(title.mediaPlayer.isPlaying());
        title.soundPool.play(title.soundIds[4], 1, 1, 0, 0, 1);
        assertTrue(shadowOf(title.soundPool).wasResourcePlayed(R.raw.bleep05));
        assertSame(title.adView, ((RelativeLayout) title.findViewById(R.id.ad)).getChildAt(0));

        // After a pause the ad hides; after resume it stays hidden for 499 ms and shows at exactly
        // 500 ms.
        idleFor(500);
        controller.pause();
        assertEquals(View.INVISIBLE, title.adView.getVisibility());
        controller.resume();
        idleFor(499);
        assertEquals(View.INVISIBLE, title.adView.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, title.adView.getVisibility());
        controller.pause().stop().destroy();
        // Destroying the title releases its MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(title.mediaPlayer).getState());
    }

    @Test
    public void togglesSoundAndMusic() {
        final LightSpeedSwipe title = startTitle();
        final ToggleButton sound = title.findViewById(R.id.toggle_button01);
        final int loaded = title.soundIds[0];
        sound.performClick();
        sound.performClick();
        // Turning sound off and on loads the sounds again, so the IDs change while index 0 still
        // plays bleep03.
        assertNotEquals(loaded, title.soundIds[0]);
        title.soundPool.play(title.soundIds[0], 1, 1, 0, 0, 1);
        assertTrue(shadowOf(title.soundPool).wasResourcePlayed(R.raw.bleep03));

        final ToggleButton music = title.findViewById(R.id.toggle_button02);
        music.performClick();
        assertFalse(title.mediaPlayer.isPlaying());
        music.performClick();
        assertTrue(title.mediaPlayer.isPlaying());
    }

    private static Dialog enterName(final LightSpeedSwipe title, final String name, final boolean world) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dia_name_edittext)).setText(name);
        ((CheckBox) dialog.findViewById(R.id.dia_name_checkbox)).setChecked(world);
        dialog.findViewById(R.id.dia_name_button1).performClick();
        // If OK rejected the name, this is the dialog opened anew with its message.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startOpensNameDialogAndOkStartsTheGame() {
        final LightSpeedSwipe title = startTitle();
        title.button1.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // First open: no message, name Unknown, ranking box ticked.
        assertEquals(View.GONE, dialog.findViewById(R.id.dia_name_msg).getVisibility());
        assertEquals("Unknown", ((EditText) dialog.findViewById(R.id.dia_name_edittext)).getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.dia_name_checkbox)).isChecked());

        // An unticked box gives mode 1, and OK closes the dialog before the game starts.
        enterName(title, "abc", false);
        assertFalse(dialog.isShowing());
        final Intent game = shadowOf(title).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("abc", game.getStringExtra("USER_NAME"));
        assertEquals(1, game.getIntExtra("RANKING_MODE", 0));

        title.button1.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Reopening shows the last name and the last tick state.
        assertEquals("abc", ((EditText) dialog.findViewById(R.id.dia_name_edittext)).getText().toString());
        assertFalse(((CheckBox) dialog.findViewById(R.id.dia_name_checkbox)).isChecked());
    }

    @Test
    public void rejectedNamesReopenTheDialogWithTheirMessage() {
        final LightSpeedSwipe title = startTitle();
        title.button1.performClick();
        // Both names are refused with different messages, the typed text is kept and no game
        // starts.
        Dialog dialog = enterName(title, "a b", true);
        assertEquals(title.getString(R.string.entry_msg1), ((TextView) dialog.findViewById(R.id.dia_name_msg)).getText().toString());
        assertEquals("a b", ((EditText) dialog.findViewById(R.id.dia_name_edittext)).getText().toString());

        dialog = enterName(title, "ab", true);
        assertEquals(title.getString(R.string.entry_msg2), ((TextView) dialog.findViewById(R.id.dia_name_msg)).getText().toString());
        assertEquals("ab", ((EditText) dialog.findViewById(R.id.dia_name_edittext)).getText().toString());
        assertNull(shadowOf(title).getNextStartedActivity());
    }

    @Test
    public void optionOpensSettings() {
        final LightSpeedSwipe title = startTitle();
        title.button3.performClick();
        assertEquals(Pref.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
    }
}
