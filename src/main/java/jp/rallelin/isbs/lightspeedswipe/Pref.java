/*
 * Shows the settings defined in the pref resource and handles taps on three preference keys. share
 * calls the title screen's shareGame through AppHolder.app, reset asks for confirmation in a
 * Yes/No dialog, and about opens the About screen.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class Pref extends PreferenceActivity{

    @Override
    public void onCreate(final Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
       addPreferencesFromResource(R.xml.pref);
    }

    @Override
    public boolean onPreferenceTreeClick(
            final PreferenceScreen preferenceScreen,
            final Preference preference) {

        // The keys are checked one after another. Every click returns true whatever its key, so
        // none is passed on to the default handling.
        if (preference.getKey().equals("share")){
            AppHolder.app.shareGame();
        }
        if (preference.getKey().equals("reset")){
            AlertDialog.Builder builder = new AlertDialog.Builder(Pref.this);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(getTitle());
            builder.setMessage(getString(R.string.reset_msg));
            builder.setPositiveButton("Yes", new PrefResetListener(Pref.this));
            builder.setNegativeButton("No", new PrefDialogListener(Pref.this));
            builder.show();
        }
        if (preference.getKey().equals("about")){
            final Intent intent = new Intent(this, About.class);
            startActivity(intent);
        }
        return true;
    }
}
