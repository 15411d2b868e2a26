/*
 * Lists the device's contacts whose display name contains the typed text, and refreshes that list
 * as the search text changes. onCreate stores the URI string from the "contFilenm" extra in
 * fileUri, loads every contact with an empty filter and binds the result to a ContactAdapter in a
 * vertical RecyclerView. onCreateOptionsMenu opens the search field at once and registers this
 * activity as its listener. Each text change then runs searchContacts again and hands the new list
 * to the adapter through setContacts.
 */
package com.obsania.iphoneringtones;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.ContactAdapter;
import unnamed.ContactItem;

public class ContactListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public RecyclerView recyclerView;
    public ContactAdapter contactAdapter;
    public ArrayList<ContactItem> contacts;
    public Uri fileUri;

    public SearchView searchView;

    /**
     * Returns name and id pairs for contacts whose display name contains strFilter anywhere,
     * because the argument is wrapped in % on both sides. An empty filter becomes "%%" and matches
     * any name. Starred contacts come first, then the most contacted, then the most recently
     * contacted, and last the names from A to Z.
     */
    public static ArrayList<ContactItem> searchContacts(Context context, String strFilter) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String strFilter2 = strFilter;
        // The filter text is passed as a selection argument, not spliced into the SQL
        String SELECTION = "(DISPLAY_NAME LIKE ?)";
        String[] selectionArgs = {"%" + strFilter2 + "%"};
        ArrayList<ContactItem> arrayList = new ArrayList<>();

        // Column order matters below: index 0 is _id and index 2 is display_name, so each
        // ContactItem gets the name first and the id second.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", "custom_ringtone", "display_name", "last_time_contacted", "starred", "times_contacted"}, SELECTION, selectionArgs, "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC");
        // A null cursor, or one with no rows, leaves the list empty rather than failing.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                arrayList.add(new ContactItem(cursor.getString(2), cursor.getString(0)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pth = this.getIntent().getExtras().getString("contFilenm");
        this.fileUri = Uri.parse(pth);
        setContentView(R.layout.choose_contact);
        this.contacts = new ArrayList<>();
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        ArrayList<ContactItem> arrayList = searchContacts(this, "");
        this.contacts = arrayList;
        ContactAdapter contactAdapter = new ContactAdapter(this, arrayList);
        this.contactAdapter = contactAdapter;
        this.recyclerView.setAdapter(contactAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_options, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        this.searchView = searchView;
        searchView.setOnQueryTextListener(this);
        this.searchView.setQueryHint(getString(R.string.search_library));
        this.searchView.setIconifiedByDefault(false);
        this.searchView.setIconified(false);

        menu.findItem(R.id.menu_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        // Expanding here shows the search field as soon as the menu is built, without a tap.
        menu.findItem(R.id.menu_search).expandActionView();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happened on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs a fresh provider query for the full current text on every change and replaces the
        // contacts field, rather than narrowing the previous list.
        this.contacts = searchContacts(this, newText);
        this.contactAdapter.setContacts(this.contacts);
        return false;
    }
}
