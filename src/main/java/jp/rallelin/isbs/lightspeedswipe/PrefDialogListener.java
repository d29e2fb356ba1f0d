/*
 * Dialog button handler that keeps a Pref reference and does nothing when any of its buttons is
 * clicked.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.content.DialogInterface;

final class PrefDialogListener implements DialogInterface.OnClickListener {
	
	@SuppressWarnings("unused")
	private Pref pref;

	PrefDialogListener(Pref pref) {
		this.pref = pref;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	
}
