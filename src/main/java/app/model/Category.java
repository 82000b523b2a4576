/*
 * An immutable holder of what CategoryAdapter binds: a title for the row text and an image path it
 * loads from the app's assets.
 */
package app.model;

/**
 * One category as the categories screen shows it: its title and the asset path of its image.
 */
public class Category {

    private final String title;
    private final String imagePath;

    /**
     * The name and the asset path come with every category, but only the title and the image are
     * shown, so only those are kept.
     */
    public Category(String name, String title, String assetPath, String imagePath) {
        this.title = title;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }
}
