/*
 * Runs one HTTP GET off the main thread and turns the JSON reply into Ringtone objects on the main
 * thread. onPreExecute calls onStart, doInBackground fetches the body, and onPostExecute parses it
 * and calls onLoaded exactly once. A failed request and an unreadable body both reach the listener
 * as an empty list, told apart by whether the response is null.
 */
package app.tasks;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.listeners.OnRingtonesLoadedListener;
import app.model.Ringtone;

/**
 * GETs a list of ringtones from the backend, {"ringtones": [{"id", "category", "name",
 * "asset_path", "views", "downloads"}, ...]}, and hands it to the listener on the main thread.
 */
public class RingtonesLoaderTask extends AsyncTask<String, Void, String> {

    private final OnRingtonesLoadedListener listener;

    public RingtonesLoaderTask(OnRingtonesLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    /**
     * Returns the response body, or null when the request failed.
     */
    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL passed to execute is fetched.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // getInputStream throws an IOException for an error status such as 404, so those
            // statuses also reach the catch and return null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // Decoding once at the end keeps intact a multibyte UTF-8 character that is split
                // across two 4096-byte reads.
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.e("RingtonesLoaderTask", "GET " + urls[0] + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                // finally runs after both the body's return and the null return, releasing the
                // connection either way.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        ArrayList<Ringtone> list = new ArrayList<>();
        if (response != null) {
            try {
                // The top level must be an object holding a ringtones array, and anything else
                // throws JSONException.
                JSONArray items = new JSONObject(response).getJSONArray("ringtones");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String id = item.getString("id");
                    // The id also serves as the trackId, and the four fields that Ringtone drops
                    // are passed as empty strings.
                    list.add(new Ringtone(id, item.getString("category"), item.getString("name"), id,
                            item.getString("asset_path"), item.getString("views"), item.getString("downloads"),
                            "", "", "", ""));
                }
            } catch (JSONException e) {
                Log.e("RingtonesLoaderTask", "unreadable response", e);
                // A missing key in any item throws partway through, so clear drops the items
                // already read and the list is all or nothing.
                list.clear();
            }
        }
        listener.onLoaded(response, list);
    }
}
