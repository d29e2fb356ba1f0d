/*
 * Forwards each change of the sound toggle to swipe.setSoundEnabled with the new checked state,
 * holding nothing but the activity reference. CompoundButton calls this listener whenever the
 * checked state changes, whether by a click or by setChecked.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.widget.CompoundButton;

/**
 * Passes the sound toggle's state directly to the activity.
 */
final class SoundToggleListener
implements CompoundButton.OnCheckedChangeListener {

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
	SoundToggleListener(LightSpeedSwipe swipe) {
		this.swipe = swipe;
	}

	
	////////////////////////////////////////////////////////////////
	// チェックが変更されたイベント
	////////////////////////////////////////////////////////////////
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isChecked is the new state, so sound follows the box as shown.
		swipe.setSoundEnabled(isChecked);
	}

}
