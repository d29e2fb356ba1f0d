package jp.rallelin.isbs.lightspeedswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rankingserver.RankingServer;

public class WorldRankingTest extends AppTest {

    /**
     * Null once a test has stopped the server itself, which keeps stopServer from stopping it a
     * second time.
     */
    private RankingServer server;

    @Before
    public void startServer() throws IOException {
        // A new server starts with no runs; binding fails with an IOException while another server
        // still holds port 80, which is why every test must release it.
        server = new RankingServer();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static ListView list(final RankingActivity ranking, final int id) {
        return ranking.findViewById(id);
    }

    private static void awaitWorld(final RankingActivity ranking) throws InterruptedException {
        // Polls through AppTest's await until listView1 has an adapter; it never looks at the
        // rows, so callers check those afterwards.
        await(() -> list(ranking, R.id.listView1).getAdapter() != null);
    }

    private static String dialogText() {
        // Reads the message view of the most recently shown dialog, whichever dialog that is.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dia_rank_msg)).getText().toString();
    }

    @Test
    public void runsArePostedAndComeBackFastestFirst() throws InterruptedException {
        startTitle();
        final RankingActivity first = submitRun("abc", 2, 30000);
        awaitWorld(first);
        // The progress dialog must have been shown at some point and must be closed by the time
        // the list is filled.
        assertTrue(ShadowDialog.getShownDialogs().contains(first.progressDialog));
        assertFalse(first.progressDialog.isShowing());
        assertEquals("abc", row(first, R.id.listView1, 0).get("name"));
        // When both rankings succeed, the message is the world text and the local text joined by a
        // newline; compare the local-only message when the server is down.
        assertEquals(first.getString(R.string.rank_world_msg) + "\n" + first.getString(R.string.rank_local_msg), dialogText());

        // The second run, at 20000, is faster than the first at 30000. The server sorts by time,
        // so xyz comes first with rank 1, abc second with rank 2, and worldPosition is 0, the
        // index of the run just posted. That row is drawn in the highlight colour.
        final RankingActivity second = submitRun("xyz", 2, 20000);
        awaitWorld(second);
        assertEquals("xyz", row(second, R.id.listView1, 0).get("name"));
        assertEquals("1", row(second, R.id.listView1, 0).get("rank"));
        assertEquals("abc", row(second, R.id.listView1, 1).get("name"));
        assertEquals("2", row(second, R.id.listView1, 1).get("rank"));
        assertEquals(0, second.worldPosition);
        assertEquals(Color.parseColor("#56deff"), textColor(second, R.id.listView1, 0, R.id.world_name));
    }

    @Test
    public void rankingButtonReadsBothListsAndTabsSwitchThem() throws InterruptedException {
        final LightSpeedSwipe title = startTitle();
        // Posts one run first so that the server has a row for the Ranking button's read to
        // return.
        awaitWorld(submitRun("zed", 2, 15000));
        title.button2.performClick();
        final RankingActivity ranking = startNext(title, RankingActivity.class);
        assertSame(ranking.findViewById(R.id.read_button1), ranking.button1);
        awaitWorld(ranking);
        assertEquals("zed", row(ranking, R.id.listView1, 0).get("name"));

        final TabHost tabs = ranking.findViewById(android.R.id.tabhost);
        // Switching tabs swaps which list is visible, and only ever one of the two.
        tabs.setCurrentTabByTag("Local");
        assertEquals(View.GONE, list(ranking, R.id.listView1).getVisibility());
        assertEquals(View.VISIBLE, list(ranking, R.id.listView2).getVisibility());
        assertEquals("zed", row(ranking, R.id.listView2, 0).get("name"));
        tabs.setCurrentTabByTag("World 24h");
        assertEquals(View.VISIBLE, list(ranking, R.id.listView1).getVisibility());
        assertEquals(View.GONE, list(ranking, R.id.listView2).getVisibility());
    }

    @Test
    public void withTheServerDownTheLocalRankingStillWorks() throws InterruptedException {
        // The server is stopped before the title screen starts, so the post fails while the run is
        // still saved locally.
        server.stop();
        server = null;
        final LightSpeedSwipe title = startTitle();
        final RankingActivity ranking = submitRun("abc", 2, 20000);
        await(() -> "Sorry... Connection Error.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ranking.progressDialog.isShowing());
        // The time is stored in preferences as a string.
        assertEquals("20000", title.getSharedPreferences("SAVE_PREF", Context.MODE_PRIVATE).getString("SAVE_TIME0", null));
        assertEquals(ranking.getString(R.string.rank_local_msg), dialogText());

        ((TabHost) ranking.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Local");
        assertEquals("abc", row(ranking, R.id.listView2, 0).get("name"));
    }

    @Test
    public void aDatetimeInAnotherFormatIsShownAsSent() throws Exception {
        server.stop();
        server = null;
        // Binds the same address the stub used, so the app's request reaches this server; the
        // context "/" answers every path with one fixed row.
        final HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        other.createContext("/", exchange -> {
            // The datetime here is in ISO 8601 form, not the stub's space-separated GMT form, and
            // the test checks that the row shows it exactly as sent.
            final byte[] body = ("{\"Ranking\": [{\"rank\": \"1\", \"time\": \"20000\", \"name\": \"abc\","
                    + " \"country\": \"JP\", \"datetime\": \"2026-12-15T10:00:00Z\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            final LightSpeedSwipe title = startTitle();
            title.button2.performClick();
            final RankingActivity ranking = startNext(title, RankingActivity.class);
            awaitWorld(ranking);
            assertFalse(ranking.progressDialog.isShowing());
            assertEquals("2026-12-15T10:00:00Z", row(ranking, R.id.listView1, 0).get("datetime"));
        } finally {
            // Stopped in finally so that port 80 is freed even when an assertion fails.
            other.stop(0);
        }
    }
}
