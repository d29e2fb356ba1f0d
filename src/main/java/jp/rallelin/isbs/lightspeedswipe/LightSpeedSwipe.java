/*
 * Runs the title screen. It owns the looping background music and the sound-effect pool, which
 * other screens reach through AppHolder.app, and it shows a banner ad. The player name, ranking
 * mode and best times are kept in the SAVE_PREF shared preferences. A name dialog collects the
 * name and a ranking checkbox; checkNameAndStart then validates the name, saves both values and
 * launches GameActivity with them as extras. The sound and music switches are static, so their
 * state carries over to a new instance of this activity in the same process. shareGame is also
 * called from the settings screen.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class LightSpeedSwipe extends Activity {

    /* サウンド ON/OFF スイッチ */
    private static boolean soundEnabled = true;
    /* BGM ON/OFF スイッチ */
    public static boolean  bgmEnabled = true;

    /* AdObject */
    AdView adView;
    /* ボタン */
    ImageButton button1;
    ImageButton button2;
    ImageButton button3;
    /* サウンド */
    public SoundPool soundPool;

    // BGM
    public MediaPlayer mediaPlayer;

    /* サウンドの ON/OFF ボタン */
    private ToggleButton soundToggle;
    /* BGM の ON/OFF ボタン */
    private ToggleButton bgmToggle;
    /* ダイアログ */
    Dialog nameDialog;
    /* ダイアログの名前入力欄 */
    EditText nameEditText;
    /* ダイアログのチェックボックス */
    CheckBox rankingCheckBox;

    /**
     * Ten slots; setSoundEnabled fills indices 0 to 4, and the remaining slots keep 0.
     */
    public int[] soundIds = new int[10];

    /* 名前入力ダイアログの 完了ボタンを押した時の挙動 */
    private View.OnClickListener dialogClickListener = new NameDialogListener(this);

    /**
     * A null message hides the message line; a null name prefills the saved name, or "Unknown"
     * when none is saved.
     */
    final void showNameDialog(final String message, final String name) {
        // A new dialog is built on every call, and nameDialog, nameEditText and rankingCheckBox
        // are reassigned to its views, so these fields always refer to the latest dialog.
        nameDialog = new Dialog(this, R.style.Theme_CustomDialog);
        nameDialog.setContentView(R.layout.dia_name);
        nameDialog.show();
        nameEditText =  (EditText)nameDialog.findViewById(R.id.dia_name_edittext);
        final SharedPreferences save_data = this.getSharedPreferences("SAVE_PREF", MODE_PRIVATE);
        String userName;
        if ( name == null ) {
            userName = save_data.getString("USER_NAME", "Unknown");
        } else {
            userName = name;
        }
        nameEditText.setText(userName);

        // ランキング登録ボタンの初期状態
        final boolean rankingChecked = save_data.getString("RANKING_MODE", "2").equals("2");
        // The box starts checked when the saved mode is "2", and also when no mode has been saved,
        // because the default read is "2".
        rankingCheckBox = (CheckBox)nameDialog.findViewById(R.id.dia_name_checkbox);
        rankingCheckBox.setChecked(rankingChecked);

        // タイトルメッセージ設定
        final TextView msg = (TextView)nameDialog.findViewById(R.id.dia_name_msg);
        if (message == null) {
            msg.setVisibility(View.GONE);
        } else {
            msg.setText(message);
        }

        final ImageButton button1 = (ImageButton)nameDialog.findViewById(R.id.dia_name_button1);
        button1.setOnClickListener(dialogClickListener);
    }

    /* 名前を確認し、正しければ保存してゲーム開始 */
    void checkNameAndStart(final String name, final int mode) {
        boolean valid = false;
        // Characters are checked before length; letters, digits and _ . : # $ % & ( ) + - = < > ?
        // ! are allowed. "a b" fails on the space and gets entry_msg1. "ab" or an empty name
        // passes the pattern, then fails the 3-to-8 length check and gets entry_msg2. Either
        // failure reopens the dialog holding the rejected name.
        if (!Pattern.compile("^([A-Za-z0-9_.:#$%&()+\\-=<>?!]*)$").matcher(name).matches()) {
            showNameDialog(this.getString(R.string.entry_msg1), name);
        } else if (name.length() >= 3 && name.length() <= 8) {
            valid = true;
        } else {
            showNameDialog(this.getString(R.string.entry_msg2), name);
        }
        if (valid) {
            // The mode is saved as a string, the form showNameDialog compares against, and commit
            // writes synchronously before the game is started.
            final SharedPreferences.Editor editor = this.getSharedPreferences("SAVE_PREF", MODE_PRIVATE).edit();
            editor.putString("USER_NAME", name);
            editor.putString("RANKING_MODE", String.valueOf(mode));
            editor.commit();
            final Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("USER_NAME", name);
            intent.putExtra("RANKING_MODE", mode);
            this.startActivity(intent);
        }
    }

    /* メッセージなしで名前入力ダイアログを表示 */
    void openNameDialog() {
        showNameDialog(null, null);
    }

    /* 共有ボタンの挙動 */
    public final void shareGame() {
        final SharedPreferences save_data = this.getSharedPreferences("SAVE_PREF", MODE_PRIVATE);
        // Best time in ms, 50000 if none is saved, formatted in GMT; 50000 reads "00:50.000".
        final Date d = new Date(Long.parseLong(save_data.getString("SAVE_TIME0","50000")));
        // Formatting in GMT makes the millisecond count read as an elapsed time; mm holds only
        // minutes within the hour, so 61,000 ms reads 01:01.000.
        final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String titleStr = this.getString(R.string.share_title);
        final String infoStr = "https://market.android.com/details?id=jp.rallelin.isbs.lightspeedswipe" + "\n\n" + this.getString(R.string.share_time) + sdf.format(d);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, titleStr);
        intent.putExtra(Intent.EXTRA_TEXT, infoStr);
        // A chooser is shown so the user picks which app sends the text.
        this.startActivity(Intent.createChooser(intent, "Share with"));
    }

    /* サウンドの ON/OFF */
    public final void setSoundEnabled(final boolean sound) {
        // Turning sound on loads five effects into slots 0 to 4, replacing the ids held there;
        // turning it off unloads all ten slots. soundPool must already exist, which onCreate
        // ensures by creating it first.
        soundEnabled = sound;
        if ( sound ) {
            soundIds[0] = soundPool.load(LightSpeedSwipe.this, R.raw.bleep03,1);
            soundIds[1] = soundPool.load(LightSpeedSwipe.this, R.raw.bisyuuu,1);
            soundIds[2] = soundPool.load(LightSpeedSwipe.this, R.raw.sse306,1);
            soundIds[3] = soundPool.load(LightSpeedSwipe.this, R.raw.magic,1);
            soundIds[4] = soundPool.load(LightSpeedSwipe.this, R.raw.bleep05,1);
        } else {
            for (final int soundId : soundIds) {
                soundPool.unload(soundId);
            }
        }
    }

    /**
     * Writes 50 default records: record i gets
     * 50000 + 1000*i ms (record 0 = 50000, record 49 = 99000), date "1" and name "Unknown".
     */
    public final void resetRecords() {
        final SharedPreferences save_data = this.getSharedPreferences("SAVE_PREF", MODE_PRIVATE);
        final SharedPreferences.Editor editor = save_data.edit();
        for (int i = 0 ; i < 50 ; i++ ) {
            editor.putString("SAVE_TIME" + i , String.valueOf( 50000 + 1000 * i ));
            editor.putString("SAVE_DATE" + i , "1");
            editor.putString("SAVE_NAME" + i , "Unknown");
        }
        // The toast is shown only after commit has written all 150 entries.
        editor.commit();
        final Toast toast = Toast.makeText(this, getString(R.string.reset_done_msg), Toast.LENGTH_LONG);
        toast.show();
    }

    /* Activity 作成 */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.main);

        button1 = (ImageButton)findViewById(R.id.main_button1);
        // Each main button gets its own listener instance, each built on this activity.
        final ButtonClickListener listener = new ButtonClickListener(this);
        button1.setOnClickListener(listener);

        button2 = (ImageButton)findViewById(R.id.main_button2);
        final ButtonClickListener listener2 = new ButtonClickListener(this);
        button2.setOnClickListener(listener2);

        button3 = (ImageButton)findViewById(R.id.main_button3);
        final ButtonClickListener listener3 = new ButtonClickListener(this);
        button3.setOnClickListener(listener3);

        /* sound ON/OFF */
        soundToggle = (ToggleButton)findViewById(R.id.toggle_button01);
        // Both toggles start from the static flags, so a recreated activity shows the last
        // choices.
        soundToggle.setChecked(soundEnabled);
        soundToggle.setOnCheckedChangeListener(new SoundToggleListener(this));

        /* bgm ON/OFF */
        bgmToggle = (ToggleButton)findViewById(R.id.toggle_button02);
        bgmToggle.setChecked(bgmEnabled);
        bgmToggle.setOnCheckedChangeListener(new MusicToggleListener(this));

        /* mediaPlayer INIT */
        mediaPlayer = MediaPlayer.create(this, R.raw.loop1);
        // The player is always created and set to loop; it starts only when bgmEnabled is set, and
        // the resume code can start it later.
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.setLooping(true);
        if (bgmEnabled) {
            mediaPlayer.start();
        }

        /* sound INIT */
        soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        // The pool plays up to five streams at once and has to exist before setSoundEnabled loads
        // effects into it.
        setSoundEnabled(soundEnabled);

        /* AdMob INIT */
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        final AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);

        ((RelativeLayout)findViewById(R.id.ad)).addView(adView);
        // Registered last, after mediaPlayer and soundPool exist, because other screens use them
        // through AppHolder.app.
        AppHolder.app = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the music player and the effect pool; neither can be used after this.
        mediaPlayer.pause();
        mediaPlayer.release();
        soundPool.release();
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is hidden while the activity is in the background; onResume posts
        // ShowViewRunnable half a second after each resume.
        this.adView.setVisibility(View.INVISIBLE);
        mediaPlayer.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        /* 再アクティベートされた時だけ再生する */
        if(mediaPlayer != null) {
            if (bgmEnabled) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /* 0.5sec later */
        new Handler().postDelayed(new ShowViewRunnable(this), 500);
        /* 再アクティベートされた時だけ再生する */
        if (mediaPlayer != null) {
            // Music restarts only if the switch is on; onRestart makes the same check, and
            // onResume also runs after each restart.
            if (bgmEnabled) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaPlayer.pause();
    }

}
