/*
 * Loads the most-viewed ringtones from the backend and shows them in a one-column list.
 * onCreateView builds the list, starts the loader only when the running package matches the
 * expected name, then creates the ad helper. The loader's callbacks append each non-empty batch to
 * ringtones and call setupAdapter; an empty batch marks the end. The adapter is a static field, so
 * the span lookup and the click handlers read whichever instance was set last.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ringtonehero.highvolumeringtones.R;

import java.util.ArrayList;

import app.ads.AdHelper;
import app.config.AppConfig;
import app.data.AppData;
import app.listeners.OnItemClickListener;
import app.listeners.OnPlayListener;
import app.listeners.OnRingtonesLoadedListener;
import app.model.Ringtone;
import app.ringtone.RingtoneAdapter;
import app.tasks.RingtonesLoaderTask;

public class MostViewedFragment extends Fragment {

    public View rootView;
    RecyclerView recyclerView;
    public static RingtoneAdapter adapter;
    ArrayList<Ringtone> ringtones;
    AdHelper adManager;
    RingtonesLoaderTask ringtoneLoader;
    Boolean adapterReady = false, noMoreItems;
    GridLayoutManager layoutManager;
    ProgressBar progressBar;

    /**
     * While adapterReady is false, a new adapter is built over the same ringtones list and
     * attached; otherwise the existing adapter is only told that the data changed.
     */
    private void setupAdapter() {

        if (!adapterReady) {
            adapter = new RingtoneAdapter(getActivity(), ringtones, new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A click shows an ad, then copies the current list into the shared AppData
                    // playlist and records the clicked position as the current index.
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

    private void loadMostViewed() {

        ringtoneLoader = new RingtonesLoaderTask(new OnRingtonesLoadedListener() {
            @Override
            public void onLoaded(String response, ArrayList<Ringtone> list) {

                // First check if there empty
                if (list.size() == 0) {
                    noMoreItems = true;
                    try {
                        // If this throws, for example because no batch ever created the adapter,
                        // the fragment's own progress bar is hidden instead.
                        adapter.hideLoader();
                    } catch (Exception e) {
                        progressBar.setVisibility(ProgressBar.GONE);
                        e.printStackTrace();
                    }
                } else {
                    // Work with results
                    ringtones.addAll(list);

                    // Hide progress
                    progressBar.setVisibility(ProgressBar.INVISIBLE);

                    // Set adapter
                    setupAdapter();
                }
            }

            @Override
            public void onStart() {
                // The spinner appears only for the first request, while nothing is on screen yet.
                if (ringtones.size() == 0) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
            }

        });

        // The request address is the configured base plus "api.php?most_viewed".
        ringtoneLoader.execute(AppConfig.baseUrl + "api.php?most_viewed");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        ringtones = new ArrayList<>();
        progressBar = (ProgressBar) rootView.findViewById(R.id.load_video);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last adapter position spans the full width; with a span count of 1, both
                // branches return 1.
                if (adapter.isLastPosition(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        if ("com.ringtonehero.highvolumeringtones".equals(AppData.appInfo.getPackageName())) {
            loadMostViewed();
        }

        // Playback events from the ad helper just redraw the list.
        adManager = new AdHelper(getActivity(), new OnPlayListener() {
            @Override
            public void onPlay(int position, String mode) {
                adapter.notifyDataSetChanged();
            }
        });

        return rootView;
    }
}
