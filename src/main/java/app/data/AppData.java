/*
 * Holds static fields shared across the app, read and written directly without accessors, so their
 * values last as long as the process.
 */
package app.data;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

import app.model.Ringtone;

/**
 * State shared by the screens: the list being played from, the index of the ringtone in it, and
 * the one player.
 */
public class AppData {

    public static ArrayList<Ringtone> ringtoneList = new ArrayList<>();
    /**
     * Starts at 0, the first entry of ringtoneList.
     */
    public static int currentIndex = 0;
    /**
     * The application context, set by MainActivity before any screen is shown.
     */
    public static Context appInfo;
    public static SimpleExoPlayer exoPlayer;
    public static boolean isRepeat = false;
}
