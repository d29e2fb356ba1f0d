/*
 * Tab content factory that returns the one view given at construction for every tag;
 * RankingActivity passes an empty TextView per tab.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.view.View;
import android.widget.TabHost;

final class TabViewFactory implements TabHost.TabContentFactory {
	
	private RankingActivity activity;
	private final View view;
	
	
	TabViewFactory(RankingActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	
    @Override
    public final View createTabContent(String tag) {
        return view;
    }
    
}
