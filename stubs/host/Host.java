/*
 * The host's part, which a phone does and Robolectric leaves to the caller: it installs the content
 * providers that the device would install from the manifest (Picasso's) and the media store
 * stand-in, and runs the main looper, with its clock, until what is waited for has happened.
 * Used by the tests and by the start (host.StartApp).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import media.MediaStoreStub;

public final class Host {

    private Host() {
    }

    /** Installs the providers; returns the media store stand-in, to read the rows inserted. */
    public static MediaStoreStub installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    /**
     * Runs the main looper 50 ms at a time until done is true, for at most about ten seconds of
     * real time (background threads such as AsyncTask's and ExoPlayer's run meanwhile).
     */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
