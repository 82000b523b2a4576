/*
 * Builds a one-column ringtone list from audio files bundled under the "ringtones" asset folder,
 * one subfolder per title. loadAllRingtones walks the subfolders in order and calls loadRingtones
 * for each, and every call appends its audio files to loadedRingtones. Only the call for the last
 * entry copies the whole set into ringtones and the shared AppData playlist and builds the
 * adapter. canShowAd, switched on by the scroll listener, decides whether setupAdapter makes a new
 * adapter or just refreshes the static one.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ringtonehero.highvolumeringtones.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdHelper;
import app.data.AppData;
import app.listeners.OnItemClickListener;
import app.listeners.OnPlayListener;
import app.model.Ringtone;
import app.ringtone.RingtoneAdapter;
import app.scroll.EndlessScrollListener;

public class RingtoneFragment extends Fragment {

    public View rootView;
    RecyclerView recyclerView;
    public static RingtoneAdapter adapter;
    ArrayList<Ringtone> ringtones;
    List<Ringtone> loadedRingtones;
    AdHelper adManager;
    Boolean isLoading = false, canShowAd = false;
    GridLayoutManager layoutManager;
    ProgressBar progressBar;

    private void loadRingtones(String directory, String title, boolean finishedLoading) {
        try {
            String[] images = getActivity().getAssets().list(directory);


            for (int i = 0; i < images.length; i++) {

                if (images[i].contains(".wav") || images[i].contains(".mp3")) {
                    // Ids are the running count across all subfolders: a first folder with 2 files
                    // yields "0" and "1", and a second with 3 yields "2" to "4".
                    String id = String.valueOf(loadedRingtones.size());
                    Ringtone ringtone = new Ringtone(id, title, images[i], id, directory + "/" + images[i], "0", "0", id, title, "", "");
                    loadedRingtones.add(ringtone);
                }
            }

            // Only the final call publishes; earlier calls just accumulate, so the playlist starts
            // at index 0 of the full set.
            if (finishedLoading) {
                ringtones.addAll(loadedRingtones);
                AppData.ringtoneList.clear();
                AppData.ringtoneList.addAll(ringtones);
                AppData.currentIndex = 0;
                setupAdapter();
            }
        } catch (Exception e) {
            // The catch is per folder, so a folder that fails to list is skipped while later
            // folders still load.
            Log.e("HOLLA_DEV ERRR", e.getLocalizedMessage());
        }
    }

    private void setupAdapter() {

        Log.e("EE", "calling Ad");
        // Before canShowAd is set, a fresh adapter replaces the static one; afterwards only a
        // data-change notice is sent.
        if (!canShowAd) {
            Log.e("EE", "calling Adapter");
            adapter = new RingtoneAdapter(getActivity(), ringtones, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    adManager.showAd(position, "");
                    AppData.ringtoneList.clear();
                    AppData.ringtoneList.addAll(ringtones);
                    AppData.currentIndex = position;
                    adapter.notifyDataSetChanged();
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        ringtones = new ArrayList<>();
        loadedRingtones = new ArrayList<>();

        progressBar = (ProgressBar) rootView.findViewById(R.id.load_video);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isLastPosition(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });


        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemCount) {

                // The zero-delay post sets canShowAd on a later turn of the main loop rather than
                // during the scroll callback.
                if (!isLoading) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canShowAd = true;
                        }
                    }, 0);
                } else {
                    adapter.hideLoader();
                }
            }
        });

        adManager = new AdHelper(getActivity(), new OnPlayListener() {
            @Override
            public void onPlay(int position, String mode) {
                adapter.notifyDataSetChanged();
            }
        });

        // Loading runs synchronously here, so the static adapter is normally assigned before the
        // list first lays out and queries the span lookup.
        loadAllRingtones();
        return rootView;
    }

    public void loadAllRingtones() {
        try {
            String[] images = getActivity().getAssets().list("ringtones");
            for (int i = 0; i < images.length; i++) {
                // The check skips only names containing both ".wav" and ".mp3"; every other entry
                // is treated as a subfolder, and its name becomes the title.
                if (!(images[i].contains(".wav") && images[i].contains(".mp3"))) {
                    String title = images[i];
                    // For entries [a, b, c], only c at index 2 gets finishedLoading true; if that
                    // last entry is skipped or fails, no adapter is built.
                    boolean finishedLoading = i == (images.length - 1);

                    loadRingtones("ringtones" + "/" + images[i], title, finishedLoading);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
