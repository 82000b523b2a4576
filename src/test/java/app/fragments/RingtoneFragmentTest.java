/*
 * Drives the ringtones screen through its row buttons and checks the player in AppData, the recent
 * list, favourites, paging and the set-as sheet. Each test launches a new MainActivity through
 * Screens and reads rows by adapter position. As MainActivityTest shows, rows 0 to 2 are Bell.wav,
 * Chime and Beep.wav.
 */
package app.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ringtonehero.highvolumeringtones.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.stream.IntStream;

import app.Screens;
import app.activities.MainActivity;
import app.data.AppData;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class RingtoneFragmentTest {

    private static View row(MainActivity activity, int position) {
        return Screens.row(activity, R.id.recycler, position);
    }

    private static boolean shows(MainActivity activity, int position, int buttonId) {
        // True only for VISIBLE, so a button that is INVISIBLE or GONE counts as hidden.
        return row(activity, position).findViewById(buttonId).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playPausesResumesAndEndsWithThePlayButtonBack() {
        MainActivity activity = Screens.launch();

        // The player is checked right after the tap, without idling, so playback is set up within
        // the click itself.
        row(activity, 0).findViewById(R.id.play).performClick();

        assertEquals(0, AppData.currentIndex);
        assertEquals(Uri.parse("asset:///ringtones/Classic/Bell.wav"),
                AppData.exoPlayer.getCurrentMediaItem().playbackProperties.uri);
        // addToRecent puts the played path first, so the stored string starts with it whatever was
        // played before.
        assertTrue(activity.getSharedPreferences("recent", Context.MODE_PRIVATE).getString("asset_paths", "")
                .startsWith("ringtones/Classic/Bell.wav"));
        // The row's buttons change only after the posted rebind has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, 0, R.id.pause));
        assertFalse(shows(activity, 0, R.id.play));
        assertFalse("other rows keep their play button", shows(activity, 1, R.id.pause));

        // The pause button toggles: the first tap clears playWhenReady and the second sets it
        // again.
        row(activity, 0).findViewById(R.id.pause).performClick();
        assertFalse(AppData.exoPlayer.getPlayWhenReady());
        row(activity, 0).findViewById(R.id.pause).performClick();
        assertTrue(AppData.exoPlayer.getPlayWhenReady());

        // idleUntil returns whether its condition came true, so this fails if the asset never
        // finishes playing.
        assertTrue(Host.idleUntil(() -> AppData.exoPlayer.getPlaybackState() == Player.STATE_ENDED));
        // Ending playback brings the play button back on the row that was playing.
        Host.idleUntil(() -> shows(activity, 0, R.id.play));
        assertTrue(shows(activity, 0, R.id.play));
        assertFalse(shows(activity, 0, R.id.pause));
    }

    @Test
    public void rebindingTheRowsKeepsOnePlayerListenerPerRow() {
        MainActivity activity = Screens.launch();
        RecyclerView list = activity.findViewById(R.id.recycler);

        // Each play tap rebinds every row twice; once playback has ended, one state change is left.
        for (int position = 0; position < 2; position++) {
            // Playing two rows rebinds every row four times, so a leftover listener from any bind
            // would show up in the count below.
            row(activity, position).findViewById(R.id.play).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Host.idleUntil(() -> AppData.exoPlayer.getPlaybackState() == Player.STATE_ENDED));
        // Logs written during playback are dropped, so only the callbacks of the next change are
        // counted.
        ShadowLog.clear();
        // One change of playWhenReady reaches every listener registered on the player.
        AppData.exoPlayer.setPlayWhenReady(false);
        shadowOf(Looper.getMainLooper()).idle();

        // Counts the lines that the row listeners log under tag v with this prefix.
        long calls = ShadowLog.getLogsForTag("v").stream().filter(log -> log.msg.startsWith("onRepeatModeChanged")).count();
        // Only children with a play button are counted, which leaves out the loader row.
        long rows = IntStream.range(0, list.getChildCount())
                .filter(i -> list.getChildAt(i).findViewById(R.id.play) != null).count();
        // Equal counts mean that each visible row has exactly one listener on the player, however
        // often it was bound.
        assertEquals("one state change reaches each row once", rows, calls);
    }

    @Test
    public void favouriteShowsAndSurvivesANewAdapter() {
        MainActivity activity = Screens.launch();

        // Row 1 is Chime, and its bookmark button toggles the favourite and reports the change
        // with a toast.
        row(activity, 1).findViewById(R.id.imageView_fav_home).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

        // Going to another tab and back creates a new ringtones screen and adapter, so the icon
        // below must come from the saved favourites, not from the old rows.
        Screens.open(activity, R.id.tab_categories);
        Screens.open(activity, R.id.tab_ringtones);
        Screens.waitForRows(activity, R.id.recycler, 2);

        // ic_bookmark marks a favourite, and ic_bookmark2 marks a ringtone that is not one.
        assertEquals(R.drawable.ic_bookmark, drawableOf(row(activity, 1).findViewById(R.id.imageView_fav_home)));
        assertEquals(R.drawable.ic_bookmark2, drawableOf(row(activity, 0).findViewById(R.id.imageView_fav_home)));
        // A second tap removes the favourite, and the icon changes back at once.
        row(activity, 1).findViewById(R.id.imageView_fav_home).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_bookmark2, drawableOf(row(activity, 1).findViewById(R.id.imageView_fav_home)));
    }

    private static int drawableOf(View view) {
        // Robolectric records the resource id that a drawable was created from, which identifies
        // the icon without comparing bitmaps.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scrollingToTheEndCallsOnLoadMore() {
        MainActivity activity = Screens.launch();
        RingtoneFragment screen = (RingtoneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        // Position 4 is the loader row after the four ringtones, the end of the list.
        screen.recyclerView.scrollToPosition(4);
        // canShowAd turning true is taken as the sign that onLoadMore ran. The scroll completes on
        // a later layout pass, hence the wait.
        Host.idleUntil(() -> screen.canShowAd);

        assertTrue(screen.canShowAd);
    }

    /** Taps the row's ringtone button and then the choice in the sheet it opens. */
    private static void setAs(MainActivity activity, int position, int choiceId) {
        row(activity, position).findViewById(R.id.ringtone).performClick();
        // The sheet opens on a later pass of the main looper, so the wait checks both its type and
        // that it is showing before a choice is tapped.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(choiceId).performClick();
    }

    @Test
    public void setAsCopiesTheAssetAndMakesItTheDefaultOfEachType() throws Exception {
        MainActivity activity = Screens.launch();
        // Where the copy of row 2, Beep.wav, is expected: the Ringtones folder of external
        // storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "Ringtones/Beep.wav");

        // Each entry holds the sheet button, the RingtoneManager type it should set and the string
        // its toast should show.
        int[][] choices = {{R.id.ll_set_ring, RingtoneManager.TYPE_RINGTONE, R.string.ringtone_set},
                {R.id.ll_set_noti, RingtoneManager.TYPE_NOTIFICATION, R.string.noti_set},
                {R.id.ll_set_alarm, RingtoneManager.TYPE_ALARM, R.string.alarm_set}};
        for (int[] choice : choices) {
            setAs(activity, 2, choice[0]);

            try (InputStream asset = activity.getAssets().open("ringtones/Digital/Beep.wav")) {
                // The copy must match the bundled asset byte for byte.
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
            }
            // Checked on every pass, so choosing the second and third types reuses the media store
            // row from the first copy rather than adding one.
            assertEquals("one row for the copy", 1, Screens.mediaStore.rows.size());
            Map.Entry<Long, ContentValues> inserted = Screens.mediaStore.rows.entrySet().iterator().next();
            assertEquals(copy.getAbsolutePath(), inserted.getValue().getAsString(MediaStore.MediaColumns.DATA));
            Uri chosen = RingtoneManager.getActualDefaultRingtoneUri(activity, choice[1]);
            // The default URI for the type must end in the id of that row.
            assertEquals(inserted.getKey().longValue(), Long.parseLong(chosen.getLastPathSegment()));
            assertEquals(activity.getString(choice[2]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void setAsWithoutTheWriteSettingsGrantOpensTheSettingsScreen() {
        MainActivity activity = Screens.launch();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // The write-settings app op is set to denied for this app before the tap.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ERRORED);

        setAs(activity, 0, R.id.ll_set_ring);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Without the grant, the app opens the screen where the grant can be given instead of
        // setting anything.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.getAction());
        // The ringtone setting stays unset and no media store row is inserted.
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertTrue(Screens.mediaStore.rows.isEmpty());
    }
}
