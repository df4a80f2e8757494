/*
 * Loads the device contacts off the main thread with two content-provider queries. E-mail rows
 * come first and are kept per contact id. Phone rows follow, sorted by display name, and each is
 * joined with its contact's e-mail. The finished list reaches the listener in onPostExecute, on
 * the main thread. A permission or provider failure stops the reading early, as does a cancel, and
 * the rows read so far are kept.
 */
package est.taxi.android.utils.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import est.taxi.android.json.PhoneContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Reads the phone numbers of the device contacts, each with its contact's name and first e-mail,
 * in the background and hands them to the listener on the main thread. None starts selected.
 */
public class ContactLoadTask extends AsyncTask<Void, Void, ArrayList<PhoneContact>> {

    /** Text that looks like a phone number: an optional "+", digits and separators. */
    public static Pattern phonePattern = Pattern.compile("\\+?[0-9][0-9 ()\\-]{4,}");

    /** A number in international format: "+" and 10 to 15 digits. */
    public static Pattern internationalPattern = Pattern.compile("\\+[0-9]{10,15}");

    /** A number with the national trunk prefix 8 and 10 more digits. */
    public static Pattern localPattern = Pattern.compile("8[0-9]{10}");

    private final Context context;
    private final ContactListListener listener;

    public ContactLoadTask(Context context, ContactListListener listener) {
        // Only the application context is held, so a task that outlives its screen keeps no
        // activity alive.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected ArrayList<PhoneContact> doInBackground(Void... params) {
        ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
        HashMap<Long, String> emails = new HashMap<Long, String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS},
                    null, null, null);
            while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                // Only the first e-mail row seen for a contact id is kept, so later addresses of
                // the same contact are dropped. The column indices follow the projection order: 0
                // is the id and 1 is the address.
                if (!emails.containsKey(cursor.getLong(0)))
                    emails.put(cursor.getLong(0), cursor.getString(1));
            }
            // The e-mail cursor has to be closed here because the variable is reused for the phone
            // query, and finally only closes the last cursor.
            if (cursor != null)
                cursor.close();
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                // There is one entry per phone row, so a contact with two numbers appears twice.
                // Indices 1 and 2 are the name and the number, and the e-mail is null when the
                // contact had no e-mail row.
                contacts.add(new PhoneContact(cursor.getString(1), cursor.getString(2), emails.get(cursor.getLong(0)), false));
            }
        } catch (RuntimeException e) {
            // No READ_CONTACTS permission or no contacts provider: an empty list.
            Log.w("ContactLoadTask", "", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // After an exception or a cancel this holds only the rows read before it: an empty list if
        // the first query failed.
        return contacts;
    }

    @Override
    protected void onPostExecute(ArrayList<PhoneContact> contacts) {
        listener.onContactsLoaded(contacts);
    }
}
