/*
 * Starts the app as a launcher would, with a local RankingServer running, and prints rather than
 * asserts: the title's view tree, then the world ranking rows after the RANKING tap. Its class
 * name matches no Surefire test pattern, so it runs only when asked for by name. The server is
 * stopped in finally even if a step fails.
 */
package jp.rallelin.isbs.lightspeedswipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rankingserver.RankingServer;

/**
 * The README's start, not a test (its name matches none of Surefire's test patterns): starts the
 * launcher activity that the manifest names on Robolectric, the app's Android host, with the ranking
 * stand-in up, prints what the title screen shows, then opens RANKING and prints the world list.
 */
public class StartApp extends AppTest {

    private static void print(final View view, final String indent) {
        // TextViews print their text and other views their content description, if any.
        final CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        System.out.println(indent + view.getClass().getSimpleName() + (text == null ? "" : " \"" + text + "\""));
        if (view instanceof ViewGroup) {
            // Each nesting level indents two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        final RankingServer server = new RankingServer();
        try {
            final Context context = RuntimeEnvironment.getApplication();
            // The launch intent the package manager builds from the manifest names the start
            // activity.
            final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            final Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            final Activity title = Robolectric.buildActivity(launcher, launch).setup().get();
            // Lets delayed start-up work on the main looper run before the tree is printed.
            idleFor(500);
            System.out.println("Started " + launcher.getSimpleName() + ":");
            print(title.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

            title.findViewById(R.id.main_button2).performClick();
            // Fails unless the tap started RankingActivity.
            final RankingActivity ranking = startNext(title, RankingActivity.class);
            final ListView world = ranking.findViewById(R.id.listView1);
            // The world list is filled from a worker thread, so its adapter appears only after the
            // server answers.
            await(() -> world.getAdapter() != null);
            System.out.println("RANKING, World 24h (the stand-in's runs of the last 24 hours):");
            for (int i = 0; i < world.getAdapter().getCount(); i++) {
                final Map<String, String> row = row(ranking, R.id.listView1, i);
                // Rows without a rank entry are left out of the print.
                if (row.get("rank") != null) System.out.println("  " + row);
            }
        } finally {
            server.stop();
        }
    }
}
