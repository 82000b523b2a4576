/*
 * AdHelper.showAd calls this with the position and mode it was given.
 */
package app.listeners;

public interface OnPlayListener {

    void onPlay(int position, String mode);
}
