/*
 * Supplies the rows of the local ranking list. SimpleAdapter binds each data map's values, looked
 * up by the from keys, into the views with the to ids in the list_row_local layout, and this class
 * then recolors the row's four text views. The row at the activity's localPosition gets the
 * highlight color only while its submitMode is 1, and every other row is white. Rows are reported
 * as disabled, so the list gives them no clicks or selection.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * ローカルランクアダプタクラス
 */
final class LocalRankAdapter extends SimpleAdapter {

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
     * @param context コンテキスト
     * @param data リストデータ
     * @param from キー
     * @param to 値
     */
    LocalRankAdapter(RankingActivity activity, Context context,
            List<? extends Map<String, ?>> data, String[] from, int[] to) {
        super(context, data, R.layout.list_row_local, from, to);
        // Kept so that getView reads localPosition and submitMode at bind time rather than values
        // taken at construction, so a change shows once the rows are rebound.
        this.activity = activity;
    }

    
    ////////////////////////////////////////////////////////////////
    // 要素が選択可能か判定（クリックできるか）
    ////////////////////////////////////////////////////////////////
    @Override
    public final boolean areAllItemsEnabled () {
        // Returning false tells the list that some rows may be disabled, so it asks isEnabled for
        // each row instead of assuming all are enabled.
        return false;
    }
    
    
    ////////////////////////////////////////////////////////////////
    // ビュー取得
    ////////////////////////////////////////////////////////////////
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Super binds the data for this position and reuses convertView when one is given, so the
        // row may still carry the colors set for an earlier position.
        View row = super.getView(position, convertView, parent);
        TextView rankTextView = (TextView) row.findViewById(R.id.local_rank);
        TextView timeTextView = (TextView) row.findViewById(R.id.local_time);
        TextView nameTextView = (TextView) row.findViewById(R.id.local_name);
        TextView datetimeTextView = (TextView) row.findViewById(R.id.local_datetime);

        // Both branches set all four colors because a recycled row keeps whatever color it last
        // had; without the white reset in the else branch, a reused row could stay highlighted.
        if (position == activity.localPosition && activity.submitMode == 1) {
            // 自分のランクの場合は、文字の色を変更
            rankTextView.setTextColor(Color.parseColor("#56deff"));
            timeTextView.setTextColor(Color.parseColor("#56deff"));
            nameTextView.setTextColor(Color.parseColor("#56deff"));
            datetimeTextView.setTextColor(Color.parseColor("#56deff"));
        } else {
            // 自分のランクではない場合は、白に変更
            rankTextView.setTextColor(Color.parseColor("#ffffff"));
            timeTextView.setTextColor(Color.parseColor("#ffffff"));
            nameTextView.setTextColor(Color.parseColor("#ffffff"));
            datetimeTextView.setTextColor(Color.parseColor("#ffffff"));
        }

        return row;
    }

    
    ////////////////////////////////////////////////////////////////
    // 要素が選択可能か判定（クリックできるか）
    ////////////////////////////////////////////////////////////////
    @Override
    public final boolean isEnabled (int position) {
        // Every position is disabled, so rows neither respond to clicks nor show a selection.
        return false;
    }

}
