/*
 * Keeps the most recently played ringtones, newest first, as one newline-separated string of asset
 * paths in the private preferences file "recent". showAd passes its position and mode unchanged to
 * the OnPlayListener given at construction.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listeners.OnPlayListener;
import app.model.Ringtone;

/**
 * Stand-in for the ad network: no ad network can be had here, so showAd shows no ad and goes
 * straight on to the OnPlayListener, as it would once an ad was closed. addToRecent is the app's
 * own and keeps the recently played ringtones for real.
 */
public class AdHelper {

    private static final String RECENT_PREFS = "recent";
    private static final String RECENT_KEY = "asset_paths";

    private final Context context;
    private final OnPlayListener onPlayListener;

    public AdHelper(Context context) {
        this(context, null);
    }

    public AdHelper(Context context, OnPlayListener onPlayListener) {
        this.context = context;
        this.onPlayListener = onPlayListener;
    }

    public void showAd(int position, String mode) {
        onPlayListener.onPlay(position, mode);
    }

    /**
     * Puts the ringtone first among the recently played ones, by its asset path, moving it there
     * when it was played before.
     */
    public void addToRecent(Ringtone ringtone) {
        SharedPreferences prefs = context.getSharedPreferences(RECENT_PREFS, Context.MODE_PRIVATE);
        // An empty default means nothing was stored yet, and the isEmpty check keeps splitting ""
        // from adding one empty path.
        String stored = prefs.getString(RECENT_KEY, "");
        List<String> recent = new ArrayList<>();
        if (!stored.isEmpty()) {
            recent.addAll(Arrays.asList(stored.split("\n")));
        }
        // Removing the earlier entry keeps each path listed once. For example, stored "a\nb" and
        // playing b gives [a], then [b, a], stored as "b\na".
        recent.remove(ringtone.getAssetPath());
        recent.add(0, ringtone.getAssetPath());
        // apply writes the file in the background, and a read through the same preferences sees
        // the new value at once.
        prefs.edit().putString(RECENT_KEY, TextUtils.join("\n", recent)).apply();
    }
}
