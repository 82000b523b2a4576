/*
 * Checks what the start screen and the categories screen show, reading rows through Screens after
 * launching the app as the launcher does. Besides the rows, the start test checks the list and
 * index that the screen leaves in AppData.
 */
package app.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtonehero.highvolumeringtones.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.Screens;
import app.data.AppData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startListsTheAssetRingtonesFirst() {
        MainActivity activity = Screens.launch();

        RecyclerView list = activity.findViewById(R.id.recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View row = Screens.row(activity, R.id.recycler, i);
            rows.add(Screens.text(row, R.id.tv_songlist_name) + " / " + Screens.text(row, R.id.tv_songlist_cat)
                    + " / " + Screens.text(row, R.id.total_downlod));
        }
        // Each row's name, category and count are joined with " / ", so one comparison pins both
        // the text and the order of the first four rows.
        assertEquals(Arrays.asList("Bell.wav / Classic / 0", "Chime / Classic / 0", "Beep.wav / Digital / 0",
                "Pulse.wav / Digital / 0"), rows);
        // The adapter counts one item more than there are ringtones, for the loader row at the
        // end.
        assertEquals("four ringtones and the loader row", 5, list.getAdapter().getItemCount());
        // The screen's list is also published to AppData, where the entry at index 3 is Pulse.wav
        // under ringtones/Digital.
        assertEquals(4, AppData.ringtoneList.size());
        assertEquals("ringtones/Digital/Pulse.wav", AppData.ringtoneList.get(3).getAssetPath());
        // Nothing has been played yet, so the index keeps its start value.
        assertEquals(0, AppData.currentIndex);
    }

    @Test
    public void categoriesScreenShowsOneRowPerAssetImage() {
        MainActivity activity = Screens.launch();

        Screens.open(activity, R.id.tab_categories);
        // Tabs swap fragments asynchronously, so the rows are awaited before they are read.
        Screens.waitForRows(activity, R.id.category, 2);

        RecyclerView list = activity.findViewById(R.id.category);
        // There are two rows, Classic before Digital.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Classic", Screens.text(Screens.row(activity, R.id.category, 0), R.id.category_title));
        assertEquals("Digital", Screens.text(Screens.row(activity, R.id.category, 1), R.id.category_title));
    }
}
