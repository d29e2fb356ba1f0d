/*
 * Dialog button handler that keeps a GameActivity reference and does nothing when any of its
 * buttons is clicked.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.content.DialogInterface;

final class GameDialogListener implements DialogInterface.OnClickListener {
	
	@SuppressWarnings("unused")
	private GameActivity activity;

	GameDialogListener(GameActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	
}
