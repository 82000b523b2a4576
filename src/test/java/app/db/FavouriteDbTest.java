/*
 * Checks that toggleFavourite flips one id between favourite and not, and that other ids,
 * including one that only shares a prefix, are left as they were.
 */
package app.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Ringtone;

@RunWith(RobolectricTestRunner.class)
public class FavouriteDbTest {

    private static Ringtone ringtone(String id) {
        // The id also fills the trackId and sort key, and the other fields are fixed because only
        // the id is matched.
        return new Ringtone(id, "Classic", "Bell.wav", id, "ringtones/Classic/Bell.wav", "0", "0", id, "", "", "");
    }

    @Test
    public void toggleSwitchesOneIdOnAndOffWithoutTouchingAnother() {
        FavouriteDb db = new FavouriteDb(RuntimeEnvironment.getApplication());
        // A second favourite, added first, shows that removing 3 deletes only its own row.
        db.toggleFavourite(ringtone("7"));

        assertTrue(db.toggleFavourite(ringtone("3")));
        assertTrue(db.isFavourite("3"));
        // 33 starts with 3, so this shows that the lookup compares whole ids.
        assertFalse(db.isFavourite("33"));

        assertFalse(db.toggleFavourite(ringtone("3")));
        assertFalse(db.isFavourite("3"));
        assertTrue("another favourite stays", db.isFavourite("7"));
    }
}
