package com.obsania.iphoneringtones;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The system's contacts and media providers, as far as the app uses them, for the tests. */
public class TestProviders {
    static Contacts contacts() {
        return Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    static Media media() {
        return Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Contacts with their phone numbers, in an in-memory database. */
    public static class Contacts extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT,"
                    + " last_time_contacted INTEGER, starred INTEGER, times_contacted INTEGER, has_phone_number INTEGER)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
            return true;
        }

        long add(String name, int starred, int timesContacted, String phone) {
            ContentValues values = new ContentValues();
            values.put("display_name", name);
            values.put("starred", starred);
            values.put("times_contacted", timesContacted);
            values.put("last_time_contacted", 0);
            values.put("has_phone_number", phone == null ? 0 : 1);
            long id = db.insert("contacts", null, values);
            if (phone != null) {
                db.execSQL("INSERT INTO phones VALUES (?, ?)", new Object[]{id, phone});
            }
            return id;
        }

        String ringtone(long id) {
            try (Cursor cursor = db.rawQuery("SELECT custom_ringtone FROM contacts WHERE _id = ?", new String[]{"" + id})) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            switch (path.get(0)) {
                case "contacts":
                    if (path.size() > 1) {
                        selection = "_id = ?";
                        args = new String[]{path.get(1)};
                    }
                    return db.query("contacts", projection, selection, args, null, null, sortOrder);
                case "data":
                    return db.query("phones", projection, selection, args, null, null, sortOrder);
                default:
                    return db.rawQuery("SELECT contacts._id, 'key' || contacts._id AS lookup FROM contacts"
                            + " JOIN phones ON contact_id = contacts._id WHERE data1 = ?", new String[]{path.get(1)});
            }
        }

        /** Takes the custom ringtone alone; contacts/lookup/KEY/ID names one contact. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<String> path = uri.getPathSegments();
            if (path.size() == 4) {
                selection = "_id = ?";
                args = new String[]{path.get(3)};
            }
            ContentValues ringtone = new ContentValues();
            ringtone.put("custom_ringtone", values.getAsString("custom_ringtone"));
            return db.update("contacts", ringtone, selection, args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Audio rows, each with a file for its bytes. */
    public static class Media extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        File file(Uri uri) {
            return new File(getContext().getCacheDir(), "media" + ContentUris.parseId(uri));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
