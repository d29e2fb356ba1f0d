/*
 * Finishes the world-mode load on the main thread after RankingActivity.run sends message 0. With
 * loadError 0 it turns the worldRecords rows into maps for a WorldRankAdapter on listView1 and
 * scrolls to worldPosition; any error shows a connection toast instead. In submit mode it then
 * opens the result dialog, and it dismisses the progress dialog in every case.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ResultHandler extends Handler {
	
	private RankingActivity activity;
	
	
	ResultHandler(RankingActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public final void handleMessage(Message msg) {

		if (activity.loadError == 0) {
	        List<Map<String, String>> ranking = new ArrayList<Map<String, String>>();
	        Map<String, String> times = new HashMap<String, String>();
	        // Every one of the 100 rows is added, including rows the server did not fill.
	        for (int i = 0, n = activity.worldRecords.length;i < n;i++) {
	            times = new HashMap<String, String>();
	            times.put("rank", activity.worldRecords[i][0]);
	            times.put("time", activity.worldRecords[i][1]);
	            times.put("name", activity.worldRecords[i][2]);
	            times.put("country", activity.worldRecords[i][3]);
	            times.put("datetime", activity.worldRecords[i][4]);
	            ranking.add(times);
	        }
	        
	        WorldRankAdapter rankingAdapter = new WorldRankAdapter(activity, activity, ranking,
	                new String[] { "rank", "time", "name", "country", "datetime" },
	                new int[] { R.id.world_rank, R.id.world_time, R.id.world_name, R.id.world_country, R.id.world_datetime });
	        
	        ListView rankingList = (ListView)activity.findViewById(R.id.listView1);
	        rankingList.setScrollingCacheEnabled(false);
	        rankingList.setAdapter(rankingAdapter);
	        rankingList.setSelectionFromTop(activity.worldPosition, 200);
		} else {
			Toast toast = Toast.makeText(activity, "Sorry... Connection Error.", Toast.LENGTH_LONG);
			toast.show();
		}
        
		// Both placements are known only now: localPosition from onCreate and worldPosition from
		// the worker.
		if (activity.submitMode == 1) {
			activity.showResultDialog();
        }
		activity.progressDialog.dismiss();
	}

}
