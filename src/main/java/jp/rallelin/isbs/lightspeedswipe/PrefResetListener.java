/*
 * Dialog button handler that, for any button, calls resetRecords on the shared app object held in
 * AppHolder.app.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.content.DialogInterface;

final class PrefResetListener implements DialogInterface.OnClickListener {
	
	@SuppressWarnings("unused")
	private Pref pref;

	PrefResetListener(Pref pref) {
		this.pref = pref;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppHolder.app.resetRecords();
	}
	
}
