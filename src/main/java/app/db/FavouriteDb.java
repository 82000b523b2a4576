/*
 * Stores favourites in a single table keyed by ringtone id. toggleFavourite looks the id up with
 * isFavourite and then deletes or inserts, so the table holds at most one row per id. The name and
 * asset path are saved alongside, but only the id is queried.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Ringtone;

/**
 * The favourite ringtones, by id, in the app's own SQLite database.
 */
public class FavouriteDb extends SQLiteOpenHelper {

    private static final String DATABASE = "favourites.db";
    private static final String TABLE = "favourites";

    public FavouriteDb(Context context) {
        // Schema version 1, and raising it runs onUpgrade.
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, asset_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table with every favourite in it and builds it again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public boolean isFavourite(String id) {
        // The id is bound as an argument and must match whole: "3" does not find "33".
        // Try-with-resources closes the cursor on every path.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE id = ?", new String[]{id})) {
            // moveToFirst is true only when the query returned a row.
            return cursor.moveToFirst();
        }
    }

    /**
     * Adds the ringtone to the favourites, or removes it when it is one already.
     *
     * @return true when it is a favourite now
     */
    public boolean toggleFavourite(Ringtone ringtone) {
        SQLiteDatabase db = getWritableDatabase();
        // The id is the primary key, so inserting an existing one would fail. Checking first turns
        // a second call into a removal.
        if (isFavourite(ringtone.getId())) {
            db.delete(TABLE, "id = ?", new String[]{ringtone.getId()});
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("id", ringtone.getId());
        values.put("name", ringtone.getName());
        values.put("asset_path", ringtone.getAssetPath());
        db.insert(TABLE, null, values);
        return true;
    }
}
