/*
 * Test helper. launch installs the content providers through Host and drives MainActivity through
 * setup, and the other methods tap tab buttons and read the rows of a RecyclerView by id. row and
 * text read only views that are already laid out, so callers wait with waitForRows first.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtonehero.highvolumeringtones.R;

import org.robolectric.Robolectric;

import app.activities.MainActivity;
import host.Host;
import media.MediaStoreStub;

/** Starts the app as the launcher does, and reads its screens as a person sees them. */
public final class Screens {

    /** The media store stand-in of the last launch, to read the rows the app inserted. */
    public static MediaStoreStub mediaStore;

    private Screens() {
    }

    /** Starts MainActivity and waits until the ringtones list shows its rows. */
    public static MainActivity launch() {
        // Replaced on every launch, so rows read from it belong to the latest launch.
        mediaStore = Host.installProviders();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity, R.id.recycler, 2);
        return activity;
    }

    /** Taps the screen's button in MainActivity. */
    public static void open(MainActivity activity, int tabId) {
        activity.findViewById(tabId).performClick();
        // The tab's fragment transaction is committed asynchronously, and idling the main looper
        // runs it before the caller looks for the new screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForRows(MainActivity activity, int listId, int count) {
        Host.idleUntil(() -> {
            RecyclerView list = activity.findViewById(listId);
            // The list may not exist yet right after a tab switch, and getChildCount counts row
            // views laid out on screen, not adapter items.
            return list != null && list.getChildCount() >= count;
        });
    }

    /** The row shown at position in the list listId. */
    public static View row(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // throws for an off-screen row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }
}
