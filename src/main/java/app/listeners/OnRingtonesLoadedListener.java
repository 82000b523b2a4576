/*
 * Callbacks of RingtonesLoaderTask: onStart before the request, then exactly one onLoaded with the
 * outcome, both on the main thread, so implementations may touch views.
 */
package app.listeners;

import java.util.ArrayList;

import app.model.Ringtone;

public interface OnRingtonesLoadedListener {

    /**
     * Called on the main thread before the request is sent.
     */
    void onStart();

    /**
     * Called on the main thread with the raw response (null when the request failed) and the
     * ringtones read from it, an empty list when there were none or the response could not be read.
     */
    void onLoaded(String response, ArrayList<Ringtone> list);
}
