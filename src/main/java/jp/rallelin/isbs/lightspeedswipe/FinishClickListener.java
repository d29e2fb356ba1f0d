/*
 * Dialog button handler that finishes the GameActivity given to its constructor, whichever button
 * was pressed.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	
	private GameActivity activity;

	FinishClickListener(GameActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
