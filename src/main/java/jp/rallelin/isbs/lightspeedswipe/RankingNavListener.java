/*
 * Handles clicks for the ranking screen's two buttons; each one starts another activity and then
 * finishes the RankingActivity. The two checks are independent, and a view that is neither button
 * does nothing.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.content.Intent;
import android.view.View;

/**
 * リスナークラス。
 */
final class RankingNavListener
implements View.OnClickListener {

    ////////////////////////////////////////////////////////////////
    // 変数定義
    ////////////////////////////////////////////////////////////////
    /** アクティビティ */
    private RankingActivity activity;

    
    ////////////////////////////////////////////////////////////////
    // コンストラクタ
    ////////////////////////////////////////////////////////////////
    /**
     * コンストラクタ
     * @param activity アクティビティ
     */
    RankingNavListener(final RankingActivity activity) {
        this.activity = activity;
    };
    
    
    ////////////////////////////////////////////////////////////////
    // クリックイベント
    ////////////////////////////////////////////////////////////////
    public final void onClick(View view) {
        if(view == activity.button1) {
            Intent intent = new Intent(activity, LightSpeedSwipe.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//スタック上のLightSpeedSwipeまで削除
            activity.startActivity(intent);
            // Finishing removes the ranking screen from the stack, so Back does not return to it.
            activity.finish();
        }
        if(view == activity.button2) {
            Intent intent = new Intent(activity, GameActivity.class);
            // Replays the game with the settings this screen was started with; a missing
            // RANKING_MODE falls back to 1, and a missing USER_NAME is passed on as null.
            intent.putExtra("USER_NAME", activity.getIntent().getStringExtra("USER_NAME"));
            intent.putExtra("RANKING_MODE", activity.getIntent().getIntExtra("RANKING_MODE", 1));
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
