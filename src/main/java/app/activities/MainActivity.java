/*
 * Hosts the app's screens in one container. Each of the three tab buttons replaces whatever screen
 * the container holds with a new instance, and the ringtones screen is put in on a first start
 * only. The application context is stored in AppData before any screen is created.
 */
package app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ringtonehero.highvolumeringtones.R;

import app.data.AppData;
import app.fragments.CategoryFragment;
import app.fragments.MostViewedFragment;
import app.fragments.RingtoneFragment;

/**
 * The start: the three screens, ringtones first, with a button for each.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and before any fragment is committed, so a screen created
        // after this finds it non-null.
        AppData.appInfo = getApplicationContext();
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_ringtones).setOnClickListener(v -> show(new RingtoneFragment()));
        findViewById(R.id.tab_categories).setOnClickListener(v -> show(new CategoryFragment()));
        findViewById(R.id.tab_most_viewed).setOnClickListener(v -> show(new MostViewedFragment()));
        // On re-creation the fragment manager restores the screen that was showing, and showing
        // the ringtones screen here would replace it.
        if (savedInstanceState == null) {
            show(new RingtoneFragment());
        }
    }

    private void show(Fragment screen) {
        // replace removes every fragment in the container first, and commit runs the change later
        // on the main thread, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }
}
