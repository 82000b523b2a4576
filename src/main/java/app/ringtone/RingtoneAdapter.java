/*
 * Shows a list of Ringtone items as RecyclerView rows followed by one extra loader row, and lets
 * each row play its sound from the app's assets or install it as the device's ringtone,
 * notification or alarm sound. Playback goes through the single AppData.exoPlayer built in the
 * constructor; every bound row adds a player listener that updates its own play, pause and spinner
 * views, and onViewRecycled removes it. Installing runs in a fixed order: a tap points
 * ringtoneFile at a copy in ringtoneDir, CopyRingtoneTask copies the asset there if absent, the
 * bottom sheet offers three types, and the chosen setAs method registers the file in MediaStore
 * and makes it the default.
 */
package app.ringtone;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ringtonehero.highvolumeringtones.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.db.FavouriteDb;
import app.listeners.OnItemClickListener;
import app.ads.AdHelper;
import app.data.AppData;
import app.model.Ringtone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Row types are LOADING for position songs.size() and ITEM for every index below it, which is why
 * getItemCount is one more than songs.size().
 */
public class RingtoneAdapter extends RecyclerView.Adapter {
    private static final int LOADING = 0;
    private static final int ITEM = 1;
    /**
     * Rows shown by the adapter; position i binds songs.get(i).
     */
    private ArrayList<Ringtone> songs;
    /**
     * Refers to the same list object as songs, assigned in the constructor; indexOfSong searches
     * it to turn a song id into the index passed to playlistListener.
     */
    private ArrayList<Ringtone> allSongs;
    private Context context;
    private AdHelper historyStore;
    private FavouriteDb favoriteStore;
    private OnItemClickListener playlistListener;
    /**
     * Set to the tapped ringtone's name just before the copy or the set-as sheet starts.
     */
    public String currentFileName;
    /**
     * Directory named after the app_name string under the external storage root; copies of assets
     * are kept here under their ringtone names.
     */
    File ringtoneDir;
    /**
     * The file that CopyRingtoneTask writes and the three setAs methods register. It starts as
     * ringtone.mp3 and is repointed by each set-as tap, so it must not change while a copy is
     * running, because the worker thread reads this field.
     */
    File ringtoneFile;
    DefaultBandwidthMeter bandwidthMeter;
    /**
     * Modal, non-cancelable dialog shown for the length of a copy; onPostExecute closes it on
     * success and on failure alike.
     */
    ProgressDialog progressDialog;


    /**
     * Building the adapter replaces AppData.exoPlayer with a fresh player, so from then on every
     * row talks to this new instance. The progress dialog is prepared once here so
     * CopyRingtoneTask only has to show and cancel it.
     */
    public RingtoneAdapter(Context context, ArrayList<Ringtone> songs, OnItemClickListener listener) {
        this.songs = songs;
        this.context = context;
        allSongs = songs;
        this.playlistListener = listener;
        favoriteStore = new FavouriteDb(context);
        historyStore = new AdHelper(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        new DefaultDataSourceFactory(context, Util.getUserAgent(context, "examplesoft_rc"), bandwidthMeter);
        AppData.exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
        // Only the directory is fixed here; ringtoneFile is replaced per tap in onBindViewHolder.
        ringtoneDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name));
        ringtoneFile = new File(ringtoneDir, "ringtone.mp3");
    }


    /**
     * One song row's views, looked up once when the holder is created; the play and pause buttons
     * swap visibility to show whether this row's song is playing.
     */
    private class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView = (TextView) itemView.findViewById(R.id.tv_songlist_name);
        private TextView categoryView = (TextView) itemView.findViewById(R.id.tv_songlist_cat);
        private TextView downloadsView = (TextView) itemView.findViewById(R.id.total_downlod);
        /**
         * Gets one of the gradient backgrounds chosen from the row position during bind.
         */
        RelativeLayout container = (RelativeLayout) itemView.findViewById(R.id.thiva);
        /**
         * Spinner shown from a play tap until the player reports ready, ended or an error.
         */
        private ProgressBar progressBarNew = (ProgressBar) itemView.findViewById(R.id.progressbar_new);
        public ImageView playButton = (ImageView) itemView.findViewById(R.id.play);
        public ImageView pauseButton = (ImageView) itemView.findViewById(R.id.pause);
        private TextView viewsView = (TextView) itemView.findViewById(R.id.tv_songlist_vie);
        public ImageView ringtoneButton = (ImageView) itemView.findViewById(R.id.ringtone);
        private ImageView favButton = (ImageView) itemView.findViewById(R.id.imageView_fav_home);
        /**
         * The player listener of this row's latest bind; onViewRecycled removes it.
         */
        private Player.EventListener playerListener;

        private RingtoneViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The trailing loader row.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so it is shared by every ProgressViewHolder and points at the bar of the one
         * created most recently. hideLoader and the empty-list branch of onBindViewHolder act on
         * it, and both need a loader row to have been created first, or the field is still null.
         */
        private static ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Linear search of allSongs for the first entry whose getId equals the argument. It returns 0
     * both for a match at index 0 and when nothing matches, so callers cannot tell these apart.
     * Example: ids [a, b, c] with argument c give 2; argument z gives 0.
     */
    private int indexOfSong(String title) {
        int pos = 0;
        for (int i = 0; i < allSongs.size(); i++) {
            if (title.equals(allSongs.get(i).getId())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Opens a bottom sheet with three choices; each runs the write-settings check with its key and
     * then closes the sheet. ringtoneFile must already point at an existing copy, because the
     * chosen setAs method reads it.
     */
    private void showSetAsDialog() {
        View sheetView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_audio_setas, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        // Clears the sheet container's default background so the inflated layout's own shape shows
        // through.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();

        LinearLayout ll_set_ring = dialog.findViewById(R.id.ll_set_ring);
        LinearLayout ll_set_noti = dialog.findViewById(R.id.ll_set_noti);
        LinearLayout ll_set_alarm = dialog.findViewById(R.id.ll_set_alarm);


        ll_set_ring.setOnClickListener(v -> {
            checkWriteSettingsAndSet("ring");
            dialog.cancel();
        });

        ll_set_noti.setOnClickListener(v -> {
            checkWriteSettingsAndSet("noti");
            dialog.cancel();
        });
        ll_set_alarm.setOnClickListener(v -> {
            checkWriteSettingsAndSet("alarm");
            dialog.cancel();
        });

    }

    /**
     * From API 23 on, changing the default sounds needs the WRITE_SETTINGS grant. Without it the
     * user is sent to the system screen for that grant and nothing is set, so the option has to be
     * picked again after granting. Older versions set directly.
     */
    private void checkWriteSettingsAndSet(String key) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean retVal = true;
            retVal = Settings.System.canWrite(context);
            if (retVal) {
                applyRingtoneType(key);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                context.startActivity(intent);
            }
        } else {
            applyRingtoneType(key);
        }
    }

    /**
     * Maps the sheet keys ring, noti and alarm to their setAs method; any other key does nothing.
     */
    private void applyRingtoneType(String key) {
        switch (key) {
            case "ring":
                setAsRingtone();
                break;
            case "noti":
                setAsNotification();
                break;
            case "alarm":
                setAsAlarm();
                break;
            default:
                break;
        }
    }

    /**
     * Registers ringtoneFile in MediaStore and makes it the default alarm sound. Any failure is
     * logged and shows set_failed, so the alarm_set toast shows only when every step has completed.
     */
    private void setAsAlarm() {
        try {
            String path = ringtoneFile.getAbsolutePath();
            File k = new File(path);
            // Reads the copied file's metadata; if the file is absent or unreadable this throws
            // and the catch shows set_failed.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(k.getAbsolutePath());
            String title = k.getName();
            // Duration in milliseconds as a string, read from the file's own metadata; this
            // value goes into the DURATION column below.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            String artist = context.getResources().getString(R.string.app_name);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, artist);
            values.put(MediaStore.Audio.Media.DURATION, duration);
            // All four flags are set, so the same row is listed as ringtone, notification, alarm
            // and music, whichever type the user picked.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            // Deletes any row already holding this path before the insert, so picking the same
            // ringtone again leaves one row for the file rather than adding another.
            context.getContentResolver().delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{ringtoneFile.getAbsolutePath()});
            Uri newUri = context.getContentResolver().insert(uri, values);
            // The default alarm sound is pointed at the inserted row's content URI, not at the
            // file path.
            RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_ALARM,
                    newUri);
            Toast.makeText(context, context.getString(R.string.alarm_set), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("HOLLA_DEV", e.getMessage());
            Toast.makeText(context, context.getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as setAsAlarm, but sets the default phone ringtone and shows ringtone_set; the
     * three setAs methods differ only in the RingtoneManager type and the toast.
     */
    private void setAsRingtone() {
        try {
            String path = ringtoneFile.getAbsolutePath();
            File k = new File(path);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(k.getAbsolutePath());
            String title = k.getName();
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            String artist = context.getResources().getString(R.string.app_name);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, artist);
            values.put(MediaStore.Audio.Media.DURATION, duration);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            context.getContentResolver().delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{ringtoneFile.getAbsolutePath()});
            Uri newUri = context.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_RINGTONE,
                    newUri);
            Toast.makeText(context, context.getString(R.string.ringtone_set), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("HOLLA_DEV", e.getMessage());
            Toast.makeText(context, context.getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as setAsAlarm, with TYPE_NOTIFICATION and the noti_set toast.
     */
    private void setAsNotification() {
        try {
            String path = ringtoneFile.getAbsolutePath();
            File k = new File(path);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(k.getAbsolutePath());
            String title = k.getName();
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            String artist = context.getResources().getString(R.string.app_name);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, artist);
            values.put(MediaStore.Audio.Media.DURATION, duration);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            context.getContentResolver().delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{ringtoneFile.getAbsolutePath()});
            Uri newUri = context.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    RingtoneManager.TYPE_NOTIFICATION,
                    newUri);
            Toast.makeText(context, context.getString(R.string.noti_set), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("HOLLA_DEV", e.getMessage());
            Toast.makeText(context, context.getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies one asset, named by the first execute argument, into ringtoneFile on a worker thread
     * while the progress dialog blocks the screen, then opens the set-as sheet. The result string
     * is the copied path on success and null on any exception.
     */
    class CopyRingtoneTask extends AsyncTask<String, String, String> {

        // can use UI thread here
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(final String... args) {
            try {
                // Creates the app directory on first use; an existing directory is left as it is.
                File ringDir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/");
                if (!ringDir.exists()) {
                    ringDir.mkdirs();
                }
                // try-with-resources closes both streams even when a read or write fails, before
                // the outer catch removes the partial file.
                try (InputStream in = context.getAssets().open(args[0]);
                     OutputStream out = new FileOutputStream(ringtoneFile)) {
                    // Copies in 1 KB chunks until read returns -1 at the end of the asset; only
                    // the bytes actually read are written, so a short last chunk is not padded.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }
            } catch (final Exception e) {
                // A partial copy is deleted, so a later tap copies again, and null keeps the sheet
                // closed.
                Log.e("HOLLA_DEV ERROR", e.getMessage());
                ringtoneFile.delete();
                return null;
            }

            return ringtoneFile.getAbsolutePath();
        }

        /*
         * this runs on the UI thread
         */
        @Override
        protected void onProgressUpdate(final String... strings) {
            Log.d("ANDRO_ASYNC", strings[0]);  // Never get called
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(final String result) {
            // The dialog is cancelled last, so the screen stays blocked until the sheet or the
            // failure toast is already showing.
            Log.e("HOLLA_DEV", "Complete");
            if (result != null) {
                showSetAsDialog();
            } else {
                Toast.makeText(context, context.getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
            }
            progressDialog.cancel();
        }
    }

    /**
     * The argument is an asset path, handed to doInBackground as args[0].
     */
    private void startCopy(String url) {
        new CopyRingtoneTask().execute(url);
    }


    /**
     * Looks up the song at the given position by its id in the favourites store.
     */
    private Boolean isFavorite(int position) {
        Boolean isFav = favoriteStore.isFavourite(songs.get(position).getId());
        return isFav;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the loader row at position songs.size(); an empty list still yields one
        // row.
        return songs.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot rather than the song in it.
        return position;
    }

    /**
     * Shortens a count with one suffix per power of 1000. value is floor(log10), one less than the
     * digit count, and base is value / 3. Example: 1500 gives value 3, base 1, and 1500 / 10^3
     * prints as 1.5k; 1234567 gives value 6, base 2 and 1.2M. Below 1000 value is under 3, so 999
     * prints as 999. Zero makes log10 negative infinity, which casts to a negative int, so it also
     * takes the grouped branch and prints 0. longValue drops any fraction first.
     */
    public String formatCount(Number count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = count.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position, songs.size(), is the loader row.
        return (isLastPosition(position)) ? LOADING : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than ITEM gets the loader layout.
        if (viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ringtone, parent, false);
            holder = new RingtoneViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            holder = new ProgressViewHolder(view);
        }
        return holder;
    }

    /**
     * Song rows get their favourite icon, labels, click handlers, a player listener, a background
     * and a play or pause state; the loader row is only touched when the list is empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RingtoneViewHolder) {
            Boolean isFav = isFavorite(position);
            if (isFav) {
                ((RingtoneViewHolder) holder).favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bookmark));
            } else {
                ((RingtoneViewHolder) holder).favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bookmark2));
            }
            final Ringtone ringtone = songs.get(position);
            ((RingtoneViewHolder) holder).favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so a row that has
                    // moved since binding still toggles its current song. A true result is shown
                    // as now favourite, false as removed.
                    if (favoriteStore.toggleFavourite(songs.get(holder.getAdapterPosition()))) {
                        ((RingtoneViewHolder) holder).favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bookmark));
                        Toast.makeText(context, context.getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show();

                    } else {
                        ((RingtoneViewHolder) holder).favButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bookmark2));
                        Toast.makeText(context, context.getString(R.string.remove_from_fav), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ((RingtoneViewHolder) holder).nameView.setText(ringtone.getName().replace(".mp3", ""));
            ((RingtoneViewHolder) holder).categoryView.setText(ringtone.getCategory());
            ((RingtoneViewHolder) holder).viewsView.setText(formatCount(Double.parseDouble(ringtone.getViews())) + " " + "Views");
            ((RingtoneViewHolder) holder).viewsView.setVisibility(View.INVISIBLE);
            ((RingtoneViewHolder) holder).downloadsView.setText(formatCount(Double.parseDouble(ringtone.getDownloads())));
            final String assetPath = ringtone.getAssetPath();
            final String ringtoneName = ringtone.getName();
            ((RingtoneViewHolder) holder).ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On every API level the steps are the same: point ringtoneFile at a copy
                    // named after the ringtone, then open the sheet at once if that copy exists,
                    // or copy the asset first and let CopyRingtoneTask open the sheet when it
                    // finishes.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            currentFileName = ringtoneName;
                            ringtoneFile = new File(ringtoneDir, ringtoneName);
                            if (new File(ringtoneDir, ringtoneName).exists()) {
                                showSetAsDialog();
                            } else {
                                startCopy(assetPath);
                            }
                        } catch (Exception e) {
                        }

                    } else {
                        try {
                            currentFileName = ringtoneName;
                            ringtoneFile = new File(ringtoneDir, ringtoneName);
                            if (new File(ringtoneDir, ringtoneName).exists()) {
                                showSetAsDialog();
                            } else {
                                startCopy(assetPath);
                            }
                        } catch (Exception e) {
                        }

                    }
                }
            });

            // The listener is stored on the holder so onViewRecycled can remove it. Every bound
            // row listens to the same shared player, so each row reacts to events from whichever
            // song is playing, not only its own.
            AppData.exoPlayer.addListener(((RingtoneViewHolder) holder).playerListener = new Player.EventListener() {
                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.v("v", "onTracksChanged");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.v("v", "onLoadingChanged");
                }

                // On end, every listening row returns to the idle look: background tint, play
                // shown, pause and spinner hidden. On ready with playWhenReady set, only the
                // spinner is hidden, so the row keeps the pause button that the play tap showed.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // state 4: playback ended
                    if (playbackState == 4) {
                        boolean isRepeat = AppData.isRepeat;
                        ((RingtoneViewHolder) holder).playButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                        ((RingtoneViewHolder) holder).pauseButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                        ((RingtoneViewHolder) holder).playButton.setVisibility(View.VISIBLE);
                        ((RingtoneViewHolder) holder).pauseButton.setVisibility(View.GONE);
                        ((RingtoneViewHolder) holder).progressBarNew.setVisibility(View.GONE);
                    }
                    // state 3: ready
                    if (playbackState == 3) {
                        if (playWhenReady) {
                            ((RingtoneViewHolder) holder).progressBarNew.setVisibility(View.GONE);
                        }
                    }

                    Log.v("v", "onRepeatModeChanged" + playbackState + "-3");
                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.v("v", "onPlaybackParametersChanged");
                }

                // On an error the player stops wanting to play and this row's spinner is hidden;
                // the play and pause buttons are left as they were.
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.v("v", "onPlayerError");
                    AppData.exoPlayer.setPlayWhenReady(false);
                    ((RingtoneViewHolder) holder).progressBarNew.setVisibility(View.GONE);
                }
            });

            ((RingtoneViewHolder) holder).pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles the shared player between playing and paused. The pause button stays
                    // visible and only its image swaps: the play image while paused, the pause
                    // image while playing.
                    if (AppData.exoPlayer.getPlayWhenReady()) {
                        AppData.exoPlayer.setPlayWhenReady(false);
                        RequestCreator creator = Picasso.get().load(R.drawable.play);
                        creator.placeholder(R.drawable.play);
                        creator.into(((RingtoneViewHolder) holder).pauseButton);

                    } else {
                        AppData.exoPlayer.setPlayWhenReady(true);
                        RequestCreator creator = Picasso.get().load(R.drawable.pause);
                        creator.placeholder(R.drawable.pause);
                        creator.into(((RingtoneViewHolder) holder).pauseButton);
                    }
                }
            });


            ((RingtoneViewHolder) holder).playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the song's index in allSongs, found by id at click time,
                    // while the recent-history entry and the asset below come from the position
                    // captured at bind.
                    playlistListener.onItemClick(indexOfSong(songs.get(holder.getAdapterPosition()).getId()));
                    historyStore.addToRecent(songs.get(position));
                    if (assetPath.endsWith("_Other")) {
                        assetPath.replace("_Other", "");
                    }
                    // The asset is opened here so that getUri below returns its URI; an open
                    // failure is only printed.
                    DataSpec dataSpec = new DataSpec(Uri.parse("asset:///" + songs.get(position).getAssetPath()));
                    AssetDataSource assetDataSource = new AssetDataSource(context);
                    try {
                        assetDataSource.open(dataSpec);
                    } catch (AssetDataSource.AssetDataSourceException e) {
                        e.printStackTrace();
                    }
                    // The factory hands back the same already-opened source instance on each
                    // request.
                    DataSource.Factory factory = new DataSource.Factory()

                    {
                        @Override

                        public DataSource createDataSource() {
                            return assetDataSource;
                        }
                    };
                    MediaSource audioSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory())
                            .createMediaSource(MediaItem.fromUri(assetDataSource.getUri()));
                    // Preparing a new source replaces whatever the shared player held, so starting
                    // one row stops any other song.
                    AppData.exoPlayer.prepare(audioSource);
                    AppData.exoPlayer.setPlayWhenReady(true);

                    // The pause image goes on the pause button and the play image on the play
                    // button, which is then hidden; the spinner shows until the ready state in the
                    // player listener hides it.
                    RequestCreator pauseCreator = Picasso.get().load(R.drawable.pause);
                    pauseCreator.placeholder(R.drawable.pause);
                    pauseCreator.into(((RingtoneViewHolder) holder).pauseButton);

                    RequestCreator playCreator = Picasso.get().load(R.drawable.play);
                    playCreator.placeholder(R.drawable.play);
                    playCreator.into(((RingtoneViewHolder) holder).playButton);
                    ((RingtoneViewHolder) holder).playButton.setVisibility(View.GONE);
                    ((RingtoneViewHolder) holder).pauseButton.setVisibility(View.VISIBLE);
                    ((RingtoneViewHolder) holder).progressBarNew.setVisibility(View.VISIBLE);

                }
            });


            // Counts up once per position, wrapping from 8 back to 1, which works out to (position
            // % 7) + 1. Example: position 0 gives 1, position 6 gives 7 and position 7 gives 1
            // again, so gradient1 to gradient7 repeat every seven rows.
            int Color = 1;
            for (int i = 1; i < position + 1; i++) {
                Color = Color + 1;
                if (Color > 7) {
                    Color = 1;
                }
            }

            switch (Color) {
                case 1:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                    break;
                case 2:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                    break;
                case 3:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                    break;
                case 4:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                    break;
                case 5:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                    break;
                case 6:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                    break;
                case 7:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                    break;
                case 8:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                    break;
                case 9:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                    break;
                case 10:
                    ((RingtoneViewHolder) holder).container.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                    break;
            }
            // The single & always evaluates both sides. AppData.ringtoneList must therefore hold an
            // entry at AppData.currentIndex on every bind, even when nothing is playing.
            if ((AppData.exoPlayer.getPlayWhenReady()) & (AppData.ringtoneList.get(AppData.currentIndex).getTrackId().equals(ringtone.getTrackId()))) {
                ((RingtoneViewHolder) holder).playButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                ((RingtoneViewHolder) holder).pauseButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                ((RingtoneViewHolder) holder).playButton.setVisibility(View.GONE);
                ((RingtoneViewHolder) holder).pauseButton.setVisibility(View.VISIBLE);
            } else {
                ((RingtoneViewHolder) holder).playButton.setImageTintList(android.content.res.ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                ((RingtoneViewHolder) holder).pauseButton.setImageTintList(android.content.res.ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
                ((RingtoneViewHolder) holder).progressBarNew.setVisibility(View.GONE);
                ((RingtoneViewHolder) holder).pauseButton.setVisibility(View.GONE);
                ((RingtoneViewHolder) holder).playButton.setVisibility(View.VISIBLE);
            }
        } else if (getItemCount() == 1) {
            // With no songs the list holds only the loader row, so its bar is hidden instead of
            // left spinning.
            ProgressViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A row that leaves the screen stops listening to the player until it is bound again.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof RingtoneViewHolder) {
            AppData.exoPlayer.removeListener(((RingtoneViewHolder) holder).playerListener);
        }
    }

    /**
     * True for the one index just past the last song, where the loader row sits.
     */
    public boolean isLastPosition(int position) {
        return position == songs.size();
    }

    /**
     * Hides the bar of the most recently created loader row; a loader row must have been created
     * before this is called.
     */
    public void hideLoader() {
        ProgressViewHolder.progressBar.setVisibility(View.GONE);
    }
}
