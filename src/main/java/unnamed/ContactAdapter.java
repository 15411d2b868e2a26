/*
 * Backs a RecyclerView of contact names. The list is held by reference and replaced whole through
 * setContacts. Each row is one inflated TextView bound to its ContactItem. A tap writes the
 * activity's fileUri into that contact's custom ringtone through the contacts provider, then
 * reports the outcome in a toast. The activity's fileUri must therefore be set before any row can
 * be tapped.
 */
package unnamed;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obsania.iphoneringtones.ContactListActivity;
import com.obsania.iphoneringtones.R;

import java.util.ArrayList;

/**
 * Rows of the contact list, one name each. A tap sets that contact's ringtone to the activity's
 * fileUri.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    public ContactListActivity activity;
    public ArrayList<ContactItem> contacts;

    public ContactAdapter(ContactListActivity activity, ArrayList<ContactItem> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    /**
     * Takes the new list by reference, without copying it, and redraws every row, because the
     * adapter has no record of which items changed.
     */
    public void setContacts(ArrayList<ContactItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of row_contact must be a TextView, or this cast throws.
        return new ContactHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        final ContactItem contact = contacts.get(position);
        holder.nameView.setText(contact.name);
        // The listener captures this bind's contact, so a recycled holder gets a new listener on
        // every bind and never sets the previous contact's ringtone.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRingtone(contact);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void setRingtone(ContactItem contact) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, activity.fileUri.toString());
        // Matches on the contact's _id. rows counts the contacts updated, so an id that matches
        // nothing gives 0 and the failure toast.
        int rows = activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + " = ?", new String[]{contact.id});
        String message = rows > 0 ? "Ringtone Set to " + contact.name : "Failed to set Tone.";
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ContactHolder(TextView nameView) {
            super(nameView);
            this.nameView = nameView;
        }
    }
}
