/*
 * Shows a fullscreen, portrait-only about screen whose one image button opens this app's store
 * listing through a view intent.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

public class About extends Activity implements View.OnClickListener {

    /**
     * Starts a view intent on the store details page for this package. Any exception is caught and
     * ignored, so the screen stays open, for example when no installed app can handle the market
     * scheme.
     */
    @Override
    public void onClick(View v) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=jp.rallelin.isbs.lightspeedswipe"));
            this.startActivity(intent);
        } catch ( final Exception e ) {
            // intentError
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, so these window calls
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.about);
        final ImageButton button1 = (ImageButton)findViewById(R.id.button1);
        button1.setOnClickListener(this);
    }

}
