/*
 * An immutable value built by RingtonesLoaderTask from each JSON item and read through its getters
 * by the lists, the player and FavouriteDb. Every field is set once in the constructor and never
 * changes.
 */
package app.model;

/**
 * One ringtone as the lists show it. Counts are kept as the strings they arrive in.
 */
public class Ringtone {

    private final String id;
    private final String category;
    private final String name;
    /**
     * RingtonesLoaderTask fills this with the same value as id.
     */
    private final String trackId;
    /**
     * A path relative to the app's assets folder, such as ringtones/Classic/Bell.wav in the tests.
     * It is also the key by which AdHelper keeps recent plays and FavouriteDb saves a favourite's
     * asset path.
     */
    private final String assetPath;
    private final String views;
    private final String downloads;

    /**
     * The last four values (sort key, group, url, image) come with every ringtone, but nothing in
     * this app reads them, so they are not kept.
     */
    public Ringtone(String id, String category, String name, String trackId, String assetPath, String views,
                    String downloads, String sortKey, String group, String url, String image) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.trackId = trackId;
        this.assetPath = assetPath;
        this.views = views;
        this.downloads = downloads;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getViews() {
        return views;
    }

    public String getDownloads() {
        return downloads;
    }
}
