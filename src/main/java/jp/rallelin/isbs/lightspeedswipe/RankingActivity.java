/*
 * Shows the player's local best times and, in world mode, a server ranking in tabs, and in submit
 * mode records a newly finished time. onCreate loads 50 local records from SharedPreferences,
 * stores the submitted time if it beats the slowest one, then builds the tabs. In world mode
 * (RANKING_MODE 2) the activity runs itself on a worker thread that fills worldRecords,
 * worldPosition and loadError over HTTP, then messages ResultHandler to build the list on the main
 * thread. TabChangeListener rebuilds both lists from the same arrays on each tab switch, and the
 * two positions (-1 for no placement) choose the scroll row and the result dialog text.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so onCreate can hand this activity to a Thread for the network work in run.
 */
public class RankingActivity extends TabActivity implements Runnable {
	
	private TabHost tabHost;
	ImageButton button1;
	ImageButton button2;
	int submitMode;
    private AdView adView;
    private int rankingMode;
	private int submitTime;
	/**
	 * Zero-based row of the submitted time in the world list, read from the server's Pos field;
	 * stays -1 unless a submit returns a non-empty ranking.
	 */
	int worldPosition = -1;
	/**
	 * Zero-based row of the new time in localRecords after saveRecord sorts them; -1 when the time
	 * did not make the local list.
	 */
	int localPosition = -1;
	/**
	 * Up to 100 world rows of rank, formatted time, name, country and local datetime; rows past
	 * the server's count keep earlier values, null at first.
	 */
	String[][] worldRecords = new String[100][5];
	/**
	 * 50 local rows of time in ms, save time in epoch ms and name, all as strings, kept sorted
	 * fastest first so the last row is the one to beat.
	 */
	private String[][] localRecords = new String[50][3];
	/**
	 * 0 means no error, 1 an I/O failure or a non-200 status and 2 a JSON failure. ResultHandler
	 * and TabChangeListener read it to choose between the list and a toast.
	 */
	int loadError = 0;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * worker thread are handled there.
	 */
	private Handler handler = new ResultHandler(this);
	ProgressDialog progressDialog;
	Dialog rankDialog;
	
	
	/**
	 * Builds the ranking endpoint for a mode: 1 submits a time and gets the ranking back, 2 only
	 * fetches the ranking.
	 */
	private static String buildUrl(int mode) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.authority("ranking.example");
		builder.path("/lss_ranking/rank.php");
		
		builder.appendQueryParameter("mode", String.valueOf(mode));
		// Decoding the built string undoes the query encoding, leaving a plain mode=1 or mode=2
		// query.
		return Uri.decode(builder.build().toString());
	}
	
	
	// Converts a GMT timestamp from the server to the device's time zone; a value that doesn't
	// match the pattern is returned as sent
	private static String formatDateTime(String datetime) {
		SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		iso8601.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = null;
		try {
			date = iso8601.parse(datetime);
			// The same formatter is switched to the device zone after parsing so that format
			// prints the GMT instant in local time; on a GMT+9 device a 00:30:00 stamp prints as
			// 09:30:00.
			iso8601.setTimeZone(TimeZone.getDefault());
		} catch (ParseException e) {
			return datetime;
		}
		return iso8601.format(date);
	}
	
	
	/**
	 * Called in submit mode once the placements are known: from onCreate in local mode and from
	 * ResultHandler in world mode.
	 */
	final void showResultDialog() {
	    // With no placement it only plays soundIds[2]; otherwise the dialog shows the world line,
	    // the local line, or both separated by a newline.
	    if (worldPosition < 0 && localPosition < 0) {
	    	AppHolder.app.soundPool.play(AppHolder.app.soundIds[2], 1.0f, 1.0f, 0, 0, 1.0f);
	    } else {
	        String showMsg = "";
	    	showMsg += (worldPosition >= 0) ? getString(R.string.rank_world_msg) : "";
	    	showMsg += (worldPosition >= 0 && localPosition >= 0) ? "\n" : "";
	    	showMsg += (localPosition >= 0) ? getString(R.string.rank_local_msg) : "";
	    	rankDialog = new Dialog(this, R.style.Theme_CustomDialog);
	    	rankDialog.setContentView(R.layout.dia_rank);
	    	rankDialog.setOwnerActivity(this);
	    	TextView msg = (TextView)rankDialog.findViewById(R.id.dia_rank_msg);
	    	msg.setText(showMsg);
	    	rankDialog.show();
	    	AppHolder.app.soundPool.play(AppHolder.app.soundIds[3], 0.5f, 0.5f, 0, 0, 1.0f);
	    	// Schedules DismissDialogRunnable 3000 ms later on the main thread, where this method
	    	// is called from.
	    	new Handler().postDelayed(new DismissDialogRunnable(this), 3000);
	    }
	}
	
	
	// Replaces the last (slowest) local record with the new time, re-sorts and stores the list
	private void saveRecord(int time, String name) {
		SharedPreferences pref = getSharedPreferences("SAVE_PREF", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The caller only saves times below the last row's, so overwriting that slowest row keeps
		// the list at exactly 50 entries.
		localRecords[localRecords.length - 1][0] = String.valueOf(time);
		localRecords[localRecords.length - 1][1] = String.valueOf(System.currentTimeMillis());
		localRecords[localRecords.length - 1][2] = name;
		// Sorting places the new row; with the default times 50000 to 99000, a time of 60500
		// replaces 99000 and lands at index 11.
		Arrays.sort(localRecords, new TimeComparator());
		int pos = -1;
        for (int i = 0, n = localRecords.length;i < n;i++) {
        	// Arrays.sort is stable and the new row started last, so on a tie it sorts after the
        	// equal rows, and this loop, keeping the last match, finds it.
        	if (Long.valueOf(localRecords[i][0]) == time) pos = i;
        	// All 50 rows are rewritten under indexed keys, the same keys onCreate reads back.
        	editor.putString("SAVE_TIME" + i, localRecords[i][0]);
        	editor.putString("SAVE_DATE" + i, localRecords[i][1]);  
        	editor.putString("SAVE_NAME" + i, localRecords[i][2]);
        }
        editor.commit();
        localPosition = pos;
	}
	
	
	/**
	 * Each tab's content is the given empty view; the ranking lists come from the layout and are
	 * shown or hidden by TabChangeListener.
	 */
	private void addTab(View icon, String contentName) {
	    LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
	    View bg = inflater.inflate(R.layout.tabs_bg, null);
	    ((TextView)bg.findViewById(R.id.tabsText)).setText(contentName);
		// The label doubles as the tab tag, which TabChangeListener compares against its World 24h
		// and Local names.
		TabHost.TabSpec spec = tabHost.newTabSpec(contentName)
			.setIndicator(bg)
			.setContent(new TabViewFactory(this, icon));
		tabHost.addTab(spec);
	}
	
	
	/**
	 * Treats the duration as an epoch instant in GMT and prints minutes, seconds and millis, so
	 * 65432 prints 01:05.432, and hours are dropped, so 3600000 prints 00:00.000.
	 */
	private static String formatTime(int duration) {
		Date date = new Date(duration);
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(date);
	}
	
	
    /**
     * Runs on the worker thread and fills worldRecords from the server. A non-200 status sets
     * loadError to 1 and returns.
     */
    private void loadWorldRanking() {
        final String url = buildUrl(2);
        try {
            HttpPost hpost = new HttpPost(url);
        	DefaultHttpClient httpClient = new DefaultHttpClient();
        	httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        	// Connecting may take up to 8 s and each read up to 5 s before the resulting
        	// IOException sets loadError to 1.
        	httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
        	httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        	HttpResponse response = httpClient.execute(hpost);
        	if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
        		loadError = 1;
        		return;
        	}
	    	Log.i("", "***** LOAD OK *****");
        	String json = EntityUtils.toString(response.getEntity());
        	JSONObject jo = new JSONObject(json);
        	JSONArray jArray = jo.getJSONArray("Ranking");
		    // At most 100 rows are copied; a longer array is cut, and an empty one leaves
		    // worldRecords as they were.
		    int num = Math.min(jArray.length(), worldRecords.length);
		    if (0 < num) {
		    	for (int i = 0;i < num;i++) {
		    		JSONObject data = (JSONObject)jArray.get(i);
		    		worldRecords[i][0] = data.getString("rank");
		    		// The server sends the time in ms and it is stored already formatted, so 5000
		    		// becomes 00:05.000.
		    		worldRecords[i][1] = formatTime(Integer.parseInt(data.getString("time")));
		    		worldRecords[i][2] = data.getString("name");
		    		worldRecords[i][3] = data.getString("country");
		    		worldRecords[i][4] = formatDateTime(data.getString("datetime"));
		    	}
		    }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	loadError = 1;
		} catch (JSONException e) {
			e.printStackTrace();
			loadError = 2;
		}
    }
	
    
	/**
	 * Builds the Local tab from localRecords; called from onCreate in local mode and by
	 * TabChangeListener on each switch to Local.
	 */
	final void showLocalRanking() {
		List<Map<String, String>> ranking = new ArrayList<Map<String, String>>();
		Map<String, String> times = new HashMap<String, String>();
		
		for (int i = 0, n = localRecords.length;i < n;i++) {
			times = new HashMap<String, String>();
			times.put("rank", String.valueOf(i + 1));
			times.put("time", formatTime(Integer.parseInt(localRecords[i][0])));
			times.put("name", localRecords[i][2]);
			// The save time is epoch ms from saveRecord, printed in the device zone; the default
			// value "1" prints the epoch start.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			times.put("datetime", sdf.format(new Date(Long.parseLong(localRecords[i][1]))));
			ranking.add(times);
		}
		
		LocalRankAdapter rankingAdapter = new LocalRankAdapter(this, this,
				ranking,
				new String[] { "rank", "time", "name", "datetime" },
				new int[] { R.id.local_rank, R.id.local_time, R.id.local_name, R.id.local_datetime});
		
		ListView rankingList = (ListView)findViewById(R.id.listView2);
		rankingList.setScrollingCacheEnabled(false);
		rankingList.setAdapter(rankingAdapter);
		// Scrolls the player's new row to 200 px below the top of the list.
		rankingList.setSelectionFromTop(localPosition, 200);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SharedPreferences pref = getSharedPreferences("SAVE_PREF", MODE_PRIVATE);
        for (int i = 0, n = localRecords.length;i < n;i++) {
        	// Missing keys fall back to 50 placeholder rows from 50000 ms to 99000 ms in 1000 ms
        	// steps, so a first run still has a full sorted list.
        	localRecords[i][0] = pref.getString("SAVE_TIME" + i, String.valueOf(50000 + i * 1000));
        	localRecords[i][1] = pref.getString("SAVE_DATE" + i, "1");
        	localRecords[i][2] = pref.getString("SAVE_NAME" + i, "Unknown");
        }
        
        // ranking mode 1: local only, 2: world and local
        rankingMode = getIntent().getIntExtra("RANKING_MODE", 1);
        // submit mode 1: submit a new time, 2: view the ranking only
	    submitMode = getIntent().getIntExtra("RANKING_SUBMIT", 2);
	    if (submitMode == 1) {
	    	setContentView(R.layout.ranking_submit);
	    	button1 = (ImageButton)findViewById(R.id.submit_button1);
	    	button1.setOnClickListener(new RankingNavListener(this));
	    	button2 = (ImageButton)findViewById(R.id.submit_button2);
	    	button2.setOnClickListener(new RankingNavListener(this));
	    	TextView timeText = (TextView)findViewById(R.id.submit_result_time);
	    	// Without a TIME extra the time is one hour, above every default record, so it is not
	    	// saved.
	    	submitTime = getIntent().getIntExtra("TIME", 60 * 60 * 1000);
	    	timeText.setText(formatTime(submitTime));
	        // Only a time strictly faster than the slowest stored row enters the list; an equal
	        // time is dropped.
	        if (submitTime < Integer.parseInt(localRecords[localRecords.length - 1][0])) {
		    	saveRecord(submitTime, getIntent().getStringExtra("USER_NAME"));
		    }
	        // In world mode the dialog waits for the server's position and is opened by
	        // ResultHandler instead.
	        if (rankingMode == 1) showResultDialog();
	    } else if (submitMode == 2) {
	        setContentView(R.layout.ranking_read);
	    	button1 = (ImageButton)findViewById(R.id.read_button1);
	    	button1.setOnClickListener(new RankingNavListener(this));
	    }
        
	    tabHost = (TabHost)findViewById(android.R.id.tabhost);
	    tabHost.setup();
	    tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
	    
	    // World mode adds the world tab first, so it is the tab shown at start.
	    if (rankingMode == 2) {
	    	addTab(new TextView(this), "World 24h");
	    }
	    addTab(new TextView(this), "Local");
	    
	    // Set after setContentView because TabChangeListener looks up both list views in its
	    // constructor.
	    tabHost.setOnTabChangedListener(new TabChangeListener(this));
	    
	    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    adView.loadAd(new AdRequest());
	    RelativeLayout ad = (RelativeLayout)findViewById(R.id.ad);
	    ad.addView(adView);
	    
	    if (rankingMode == 1) {
	    	showLocalRanking();
	    } else if (rankingMode == 2) {
			// loadError is cleared before the worker starts, and the worker only ever raises it.
			loadError = 0;
			// The dialog is only created here; run sets its text and style and posts
			// ShowDialogRunnable through handler.
			progressDialog = new ProgressDialog(this);
			progressDialog.setOwnerActivity(this);
			new Thread(this).start();
	    }
	}


	@Override
	public void run() {
		try {
			progressDialog.setMessage(getString(R.string.connect_msg));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			// Posting through handler moves ShowDialogRunnable onto the main thread.
			handler.post(new ShowDialogRunnable(this));
            
		    if (submitMode == 1) {
		        // Submit mode sends the time and gets the ranking back in the same response, so
		        // loadWorldRanking is not called on this path.
		        final String url = buildUrl(1);
		        try {
		        	HttpPost hpost = new HttpPost(url);
	            	DefaultHttpClient httpClient = new DefaultHttpClient();
	            	httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
	            	httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
	            	httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
	            	String name = getIntent().getStringExtra("USER_NAME");
	            	String country = getIntent().getStringExtra("COUNTRY");
	            	String hash = getIntent().getStringExtra("HASH");
	            	// The form carries the time in ms plus the name, country and h value taken
	            	// from the USER_NAME, COUNTRY and HASH extras.
	            	List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
	            	nvps.add(new BasicNameValuePair("time", String.valueOf(submitTime)));
	            	nvps.add(new BasicNameValuePair("name", name));
	            	nvps.add(new BasicNameValuePair("country", country));
	            	nvps.add(new BasicNameValuePair("h", hash));
	            	hpost.setEntity(new UrlEncodedFormEntity(nvps));
		            HttpResponse response = httpClient.execute(hpost);
		            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			        	Log.i("", "***** SUBMIT OK *****");
			            String json = EntityUtils.toString(response.getEntity());
			            JSONObject jo = new JSONObject(json);
			            JSONArray jArray = jo.getJSONArray("Ranking");
			            int num = Math.min(jArray.length(), worldRecords.length);
			            if (0 < num) {
			            	for (int i = 0;i < num;i++) {
			            		JSONObject data = (JSONObject)jArray.get(i);
			            		worldRecords[i][0] = data.getString("rank");
			            		worldRecords[i][1] = formatTime(Integer.parseInt(data.getString("time")));
			            		worldRecords[i][2] = data.getString("name");
			            		worldRecords[i][3] = data.getString("country");
			            		worldRecords[i][4] = formatDateTime(data.getString("datetime"));
			            	}
			            	// Pos gives the submitted time's row, used to scroll the world list
			            	// and to pick the world line of the result dialog.
			            	worldPosition = Integer.parseInt(jo.getString("Pos"));
			            }
		            } else {
		            	loadError = 1;
		            }
		        } catch (IOException e) {
		        	e.printStackTrace();
		        	loadError = 1;
		        } catch (JSONException e) {
		        	e.printStackTrace();
		        	loadError = 2;
		        }
		    } else if (submitMode == 2) {
		    	loadWorldRanking();
		    }
		    
		    Thread.sleep(1);
		} catch (InterruptedException e) {
		}
		// The message is sent outside the try, so ResultHandler runs after success, failure or an
		// interrupted sleep and reads loadError to decide what to show.
		handler.sendEmptyMessage(0);
	}

}
