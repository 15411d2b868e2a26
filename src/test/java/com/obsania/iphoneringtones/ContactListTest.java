/*
 * Tests the contact list screen against a contacts provider filled through TestProviders. Rows are
 * read as TextViews straight from the RecyclerView after the main looper idles. The search query
 * narrows them. Tapping a row writes the intent's file URI as that contact's ringtone.
 */
package com.obsania.iphoneringtones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The contact list, started by an Intent with a ringtone file's URI. */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    static List<String> shown(ContactListActivity screen) {
        // Runs pending main-looper work first, so the RecyclerView's children reflect the latest
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            names.add(((TextView) screen.recyclerView.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsFiltersAndSetsTheTappedContactsRingtone() {
        TestProviders.Contacts contacts = TestProviders.contacts();
        // add returns the contact's id, which is used at the end to read its ringtone back.
        long ann = contacts.add("Ann", 0, 1, "5550100");
        contacts.add("Bob", 1, 0, null);
        contacts.add("Joanne", 0, 5, null);
        contacts.add("Annabel", 0, 1, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)
                .putExtra("contFilenm", "content://media/external/audio/media/7");
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        assertEquals(List.of("Bob", "Joanne", "Ann", "Annabel"), shown(screen));

        screen.searchView.setQuery("ann", false);
        // The filter matches "ann" anywhere in the name and ignores case: Joanne, Ann and Annabel
        // stay, and Bob goes.
        assertEquals(List.of("Joanne", "Ann", "Annabel"), shown(screen));

        // Child 1 of the filtered list is Ann, whose id was kept above.
        screen.recyclerView.getChildAt(1).performClick();
        assertEquals("content://media/external/audio/media/7", contacts.ringtone(ann));
        assertEquals("Ringtone Set to Ann", ShadowToast.getTextOfLatestToast());
    }
}
