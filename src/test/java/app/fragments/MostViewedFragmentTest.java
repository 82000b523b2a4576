/*
 * Runs the most viewed screen against AdminBackend on a local port. Before each test the backend
 * is started from its data file and the app's base URL is pointed at it, and after each test it is
 * stopped. One test checks the rows and the spinner after a good reply, and the other checks a
 * request that finds no server.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtonehero.highvolumeringtones.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.Screens;
import app.activities.MainActivity;
import app.config.AppConfig;
import backend.AdminBackend;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MostViewedFragmentTest {

    private HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        backend = AdminBackend.start(0, Path.of("stubs/backend/ringtones.tsv"));
        // Assigned before launch so that the screen's request goes to this server.
        AppConfig.baseUrl = "http://127.0.0.1:" + backend.getAddress().getPort() + "/admin/";
        // A new process starts without the screen's shared adapter.
        MostViewedFragment.adapter = null;
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    @Test
    public void listsTheBackendsRingtonesMostViewedFirst() {
        MainActivity activity = Screens.launch();

        Screens.open(activity, R.id.tab_most_viewed);
        Screens.waitForRows(activity, R.id.recycler, 4);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = Screens.row(activity, R.id.recycler, i);
            rows.add(Screens.text(row, R.id.tv_songlist_name) + " / " + Screens.text(row, R.id.total_downlod));
        }
        // The backend sorts by views, highest first, so the numbers shown here need not be in
        // order.
        assertEquals(Arrays.asList("Beep.wav / 1.2k", "Bell.wav / 310", "Pulse.wav / 402", "Chime / 75"), rows);
        // After a successful load the spinner ends INVISIBLE, while the failure test below expects
        // GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.load_video).getVisibility());
    }

    @Test
    public void backendDownLeavesNoRowsAndHidesTheSpinner() {
        // Stopped before launch, so the connection fails and RingtonesLoaderTask reports a null
        // response with an empty list.
        backend.stop(0);
        MainActivity activity = Screens.launch();

        Screens.open(activity, R.id.tab_most_viewed);
        View spinner = activity.findViewById(R.id.load_video);
        // Waiting for GONE keeps the assertions from running before the failed load has been
        // reported to the screen.
        Host.idleUntil(() -> spinner.getVisibility() == View.GONE);

        assertEquals(View.GONE, spinner.getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler);
        // A failed load leaves the list with no adapter at all rather than an empty one.
        assertNull(list.getAdapter());
    }
}
