/*
 * Stand-in for the phone's media store. Robolectric's own (FakeMediaProvider) follows the rules of
 * Android 11 and later and refuses this app's insert ("Unsupported MIME type audio/*", "Mutation of
 * _data is not allowed"); the app was written for the older media store. This one keeps the rows
 * inserted, deletes by the selection given ("column=?") and answers a row's type, which
 * RingtoneManager asks for before it sets a default. The host's part (host.Host) registers it for
 * the "media" authority.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaStoreStub extends ContentProvider {

    /** The rows inserted, by row id. */
    public final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.put(++lastId, new ContentValues(values));
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only a single column=? selection is understood and the uri is ignored, unlike the media
        // store.
        String column = selection.replace("=?", "").trim();
        int deleted = 0;
        for (Iterator<ContentValues> it = rows.values().iterator(); it.hasNext(); ) {
            if (selectionArgs[0].equals(it.next().getAsString(column))) {
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null here, whereas the media store answers with a cursor over its rows; update
        // below likewise changes nothing.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
