/*
 * Flips the shared static bgmEnabled flag on each check change, then pauses or restarts the
 * LightSpeedSwipe's mediaPlayer to match the new value.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.widget.CompoundButton;

final class MusicToggleListener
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
	MusicToggleListener(LightSpeedSwipe swipe) {
		this.swipe = swipe;
	}

	
	////////////////////////////////////////////////////////////////
	// チェックが変更されたイベント
	////////////////////////////////////////////////////////////////
	public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
		// The new state comes from inverting the flag, not from isChecked, so each event inverts
		// it exactly once whatever the button shows.
		LightSpeedSwipe.bgmEnabled = !LightSpeedSwipe.bgmEnabled;
		if (!LightSpeedSwipe.bgmEnabled) {
			swipe.mediaPlayer.pause();
		} else {
			swipe.mediaPlayer.start();
		}
	}

}
