/*
 * Routes clicks on the title activity's three buttons by comparing the clicked view with
 * swipe.button1 to button3 by identity, then either asks the activity to open its name dialog or
 * starts RankingActivity or Pref from it. Only the activity reference given at construction is
 * kept, and a view that is none of the three does nothing.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.content.Intent;
import android.view.View;

/**
 * タイトル画面のボタンのリスナークラス。
 */
final class ButtonClickListener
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
    ButtonClickListener(final LightSpeedSwipe swipe) {
        this.swipe = swipe;
    }
    
    
    ////////////////////////////////////////////////////////////////
    // クリックイベント
    ////////////////////////////////////////////////////////////////
    public final void onClick(View view) {
        // START opens the name dialog.
        if(view == swipe.button1) {
            swipe.openNameDialog();
        }
        // RANKING reads the world and local ranking without submitting.
        if(view == swipe.button2) {
            Intent intent = new Intent(swipe, RankingActivity.class);
            // A run finished in the game sends RANKING_SUBMIT 1 (see GameTest), so 2 here lets
            // RankingActivity tell this view-only visit apart from a submission.
            intent.putExtra("RANKING_SUBMIT", 2);
            intent.putExtra("RANKING_MODE", 2);
            swipe.startActivity(intent);
        }
        // OPTION opens the settings screen.
        if(view == swipe.button3) {
            swipe.startActivity(new Intent(swipe, Pref.class));
        }
    }

}
