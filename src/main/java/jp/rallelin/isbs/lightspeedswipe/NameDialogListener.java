/*
 * Handles the name dialog's OK button by dismissing swipe.nameDialog, turning the ranking check
 * box into a mode value and passing the entered text and that mode to swipe.checkNameAndStart,
 * which decides whether the game starts.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.view.View;

/**
 * Closes the name dialog, then checks the name that was entered and starts the game with it.
 */
final class NameDialogListener
implements View.OnClickListener {

	////////////////////////////////////////////////////////////////
	// 変数定義
	////////////////////////////////////////////////////////////////
	/** アクティビティ */
	private LightSpeedSwipe swipe;

	
	////////////////////////////////////////////////////////////////
	// コンストラクタ
	////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 * @param swipe アクティビティ
	 */
	NameDialogListener(LightSpeedSwipe swipe) {
		this.swipe = swipe;
	}

	
	////////////////////////////////////////////////////////////////
	// クリックイベント
	////////////////////////////////////////////////////////////////
	public final void onClick(View view) {
		swipe.nameDialog.dismiss();
		// Mode is 1 by default and 2 when the ranking box is ticked. The name is sent as typed,
		// which may be empty.
		int modeValue = 1;
		if(swipe.rankingCheckBox.isChecked()) {
			modeValue = 2;
		}
		
		// The dialog is already closed here, so a rejected name can bring it back with a message,
		// as TitleScreenTest expects.
		swipe.checkNameAndStart(swipe.nameEditText.getText().toString(), modeValue);
	}

}
