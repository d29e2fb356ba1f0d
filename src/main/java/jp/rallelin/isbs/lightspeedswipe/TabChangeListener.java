/*
 * Switches between the World 24h and Local tabs of RankingActivity by showing one list view and
 * hiding the other. Selecting the world tab rebuilds the world list from worldRecords the same way
 * ResultHandler does, or shows the connection toast when loadError is set; selecting Local calls
 * showLocalRanking. Tags other than these two names change nothing.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TabChangeListener implements TabHost.OnTabChangeListener {
	
	private RankingActivity activity;
	private ListView worldList;
	private ListView localList;
	
	
	/**
	 * Both list views are found once here, so the listener must be built after the activity's
	 * layout is set.
	 */
	TabChangeListener(RankingActivity activity) {
		this.activity = activity;
		worldList = (ListView)this.activity.findViewById(R.id.listView1);
        localList = (ListView)this.activity.findViewById(R.id.listView2);
	}
	
	
    @Override
    public final void onTabChanged(String newTab) {
        final String TAB_WORLD_24H = "World 24h";
        final String TAB_LOCAL = "Local";
        
        if (newTab == TAB_WORLD_24H) {
        	//world
        	if (activity.loadError == 0) {
	            List<Map<String, String>> ranking = new ArrayList<Map<String, String>>();
	            Map<String, String> times = new HashMap<String, String>();
	            // The world list is rebuilt on every visit, so it reflects worldRecords as they
	            // are when the tab is selected.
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
        	
        	// Visibility is switched even after a failed load, leaving the world list as it was
        	// last filled.
        	worldList.setVisibility(View.VISIBLE);
        	localList.setVisibility(View.GONE);
        } else if (newTab == TAB_LOCAL) {
        	//local
        	activity.showLocalRanking();
        	
        	worldList.setVisibility(View.GONE);
        	localList.setVisibility(View.VISIBLE);
        }
        
    }

}
