/*
 * The start: MainActivity under Robolectric, which stands for the phone, with the stubs/ backend
 * running on this machine and AppConfig.baseUrl pointed at it. It does the host's part (host.Host)
 * and saves a screenshot of the first screen to target/start.png.
 *
 * Run: mvn test -Dtest=StartApp
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtonehero.highvolumeringtones.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Path;

import app.activities.MainActivity;
import app.config.AppConfig;
import backend.AdminBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer backend = AdminBackend.start(0, Path.of("stubs/backend/ringtones.tsv"));
        try {
            AppConfig.baseUrl = "http://127.0.0.1:" + backend.getAddress().getPort() + "/admin/";
            Host.installProviders();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.idleUntil(() -> {
                RecyclerView list = activity.findViewById(R.id.recycler);
                return list != null && list.getChildCount() > 1;
            });
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("start: MainActivity is up; screenshot in target/start.png");
        } finally {
            backend.stop(0);
        }
    }
}
