/*
 * Supplies the rows of the world ranking list. SimpleAdapter binds each data map's values, by the
 * from keys, into the views with the to ids in the list_row_world layout, and this class then
 * recolors the row's five text views, which include a country column. The row at the activity's
 * worldPosition gets the highlight color only while submitMode is 1, and all other rows are white.
 * Rows are reported as disabled, so they take no clicks or selection.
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
 * 世界ランクアダプタクラス
 */
final class WorldRankAdapter extends SimpleAdapter {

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
    WorldRankAdapter(RankingActivity activity, Context context,
            List<? extends Map<String, ?>> data, String[] from, int[] to) {
        super(context, data, R.layout.list_row_world, from, to);
        // Held so that getView reads worldPosition and submitMode at bind time; a change to them
        // shows once the rows are rebound.
        this.activity = activity;
    }

    
    ////////////////////////////////////////////////////////////////
    // 要素が選択可能か判定（クリックできるか）
    ////////////////////////////////////////////////////////////////
    @Override
    public final boolean areAllItemsEnabled () {
        // False makes the list consult isEnabled for each row instead of assuming all rows are
        // enabled.
        return false;
    }
    
    
    ////////////////////////////////////////////////////////////////
    // ビュー取得
    ////////////////////////////////////////////////////////////////
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Super fills in the texts and may hand back a recycled convertView that is still colored
        // for an earlier position.
        View row = super.getView(position, convertView, parent);
        TextView rankTextView = (TextView) row.findViewById(R.id.world_rank);
        TextView timeTextView = (TextView) row.findViewById(R.id.world_time);
        TextView nameTextView = (TextView) row.findViewById(R.id.world_name);
        TextView countryTextView = (TextView) row.findViewById(R.id.world_country);
        TextView datetimeTextView = (TextView) row.findViewById(R.id.world_datetime);

        // Each branch sets all five colors so that a reused row never keeps an old highlight;
        // without the white reset in the else branch, stale highlighted rows would remain.
        if (position == activity.worldPosition && activity.submitMode == 1) {
            // 自分のランクの場合は、文字の色を変更
            rankTextView.setTextColor(Color.parseColor("#56deff"));
            timeTextView.setTextColor(Color.parseColor("#56deff"));
            nameTextView.setTextColor(Color.parseColor("#56deff"));
            countryTextView.setTextColor(Color.parseColor("#56deff"));
            datetimeTextView.setTextColor(Color.parseColor("#56deff"));
        } else {
            // 自分のランクではない場合は、白に変更
            rankTextView.setTextColor(Color.parseColor("#ffffff"));
            timeTextView.setTextColor(Color.parseColor("#ffffff"));
            nameTextView.setTextColor(Color.parseColor("#ffffff"));
            countryTextView.setTextColor(Color.parseColor("#ffffff"));
            datetimeTextView.setTextColor(Color.parseColor("#ffffff"));
        }

        return row;
    }

    
    ////////////////////////////////////////////////////////////////
    // 要素が選択可能か判定（クリックできるか）
    ////////////////////////////////////////////////////////////////
    @Override
    public final boolean isEnabled (int position) {
        // Disabled for every position, which matches areAllItemsEnabled returning false.
        return false;
    }

}
