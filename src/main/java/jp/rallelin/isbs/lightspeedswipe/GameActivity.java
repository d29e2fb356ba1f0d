/*
 * Hosts the game as a fullscreen OpenGL view driven by a GameRenderer, and passes touch input and
 * menu commands to that renderer. When a game ends, the final time goes to RankingActivity. The
 * player name and ranking mode arrive as extras from the launching screen, are kept in fields, and
 * are passed on in the ranking intent together with a hash of the time, name and country. The
 * activity registers itself as AppHolder.game. Whenever it is paused, stopped or destroyed, it
 * pauses the shared background music and finishes, so a game is never resumed after the player
 * leaves it.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GameActivity extends Activity {

    private GLSurfaceView glView;
    private GameRenderer renderer;
    private int rankingMode;
    private String userName;

    public final void submitRanking(final long GameEndTime) {
        int time;
        // Clamps the time to one hour (3,600,000 ms) so the cast to int cannot overflow. For
        // example, 4,000,000 becomes 3,600,000, while 52,345 passes through unchanged.
        if ( 1000 * 60 * 60 < GameEndTime ) {
            time = 1000 * 60 * 60;
        } else {
            time = (int) GameEndTime;
        }
        Intent intent = new Intent(GameActivity.this, RankingActivity.class);
        try {
            StringBuffer sb = new StringBuffer();
            MessageDigest md = MessageDigest.getInstance("SHA256");
            // The hash input is the decimal time, the name and the three-letter country code
            // joined with no separator; a null name is appended as the text "null".
            String hashKey = String.valueOf(time) + userName + Locale.getDefault().getISO3Country();
            md.update(hashKey.getBytes());
            byte[] digest = md.digest();
            // Each digest byte becomes two lowercase hex digits. A signed -1 is shifted to 255 and
            // written "ff", and 10 gets a leading zero and is written "0a".
            for (int i = 0; i < digest.length; ++i) {
                int v = digest[i];
                if (v < 0) {
                    v += 256;
                }
                if ( v < 16 ) {
                    sb.append("0");
                }
                sb.append(Integer.toString(v, 16));
            }
            intent.putExtra("HASH", sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // These extras are added whether or not the hash was computed; if the digest algorithm is
        // unavailable, the trace is printed and the intent goes out without a HASH extra.
        intent.putExtra("TIME", time);
        intent.putExtra("USER_NAME", userName);
        intent.putExtra("COUNTRY", Locale.getDefault().getISO3Country());
        intent.putExtra("RANKING_MODE", rankingMode);
        intent.putExtra("RANKING_SUBMIT", 1);
        GameActivity.this.startActivity(intent);
        // Finishing here removes the game from the back stack, so backing out of the ranking
        // screen does not return to this activity.
        GameActivity.this.finish();
     }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.userName = getIntent().getStringExtra("USER_NAME");
        // The ranking mode defaults to 1 when the launching intent does not supply one.
        this.rankingMode = getIntent().getIntExtra("RANKING_MODE",1);
        // One renderer is attached to the view here and later receives both touches and restart
        // commands. setRenderer has to run before the view is shown.
        glView = new GLSurfaceView(getApplicationContext());
        renderer = new GameRenderer(getApplicationContext());
        glView.setRenderer(renderer);
        setContentView(glView);
        AppHolder.game = this;
    }

    /* RIMAKE MENU */
    @Override
     public boolean onCreateOptionsMenu(Menu menu) {
      // These item ids, Menu.FIRST + 1 and Menu.FIRST + 2, are the values onOptionsItemSelected
      // switches on.
      menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "Restart");
      menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "Options");
      return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The media player belongs to the title activity and is reached through AppHolder.app, so
        // here it is only paused, not released.
        AppHolder.app.mediaPlayer.pause();
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
        // Back does not leave at once: it opens a Yes/No confirmation, and the method returns
        // false without calling the default key handling.
        case KeyEvent.KEYCODE_BACK:
            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(getTitle());
            builder.setMessage(getString(R.string.finish_msg));
            builder.setPositiveButton("Yes", new FinishClickListener(GameActivity.this));
            builder.setNegativeButton("No", new GameDialogListener(GameActivity.this));
            builder.show();
            break;
        default:
    	    ret = super.onKeyDown(keyCode, event);
            break;
       }
       return ret;
     }

    /* ボタンが押されたときの処理？ */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = true;
        switch(item.getItemId()) {
            case Menu.FIRST + 1:
                renderer.startGame();
                break;
            case Menu.FIRST + 2:
                // Opening the settings ends the game rather than pausing it.
                startActivity(new Intent(GameActivity.this, Pref.class));
                this.finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
     }

    @Override
    protected void onPause() {
        super.onPause();
        AppHolder.app.mediaPlayer.pause();
        this.finish();
    }

    @Override
     public boolean onPrepareOptionsMenu(Menu menu) {
     return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppHolder.app.mediaPlayer.pause();
        this.finish();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A move event can batch several earlier positions. They are copied out so the renderer
        // sees the whole stroke, not only its latest point. With no history, both arrays are
        // empty.
        int historyNum = event.getHistorySize();
        float hisX[] = new float[historyNum];
        float hisY[] = new float[historyNum];
        for ( int i = 0 ; i < historyNum ; i++ ) {
            hisX[i] = event.getHistoricalX(i);
            hisY[i] = event.getHistoricalY(i);
        }
        renderer.onTouch(event.getX(), event.getY(), event.getAction(), hisX, hisY);
        return super.onTouchEvent(event);
    }

}
