/*
 * Reads phone-number rows from the contacts provider, keeps one row per contact, turns each into a
 * ContactsModels with an image path in app storage, sorts them and appends them to the caller's
 * list. Errors are printed, not thrown: a failed query adds nothing, a failed row is skipped, and
 * a failed sort still appends the contacts collected so far. The same list that was passed in is
 * returned.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.gardanix.desktoplauncher.computerlauncher.config2.StorageSettings;
import com.gardanix.desktoplauncher.computerlauncher.my_model.model_contact.ContactsModels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ContactsLoader {

    public static ArrayList<ContactsModels> loadContacts(Context context, ArrayList<ContactsModels> items) {
        try {
            ArrayList<ContactsModels> contacts = new ArrayList<ContactsModels>();
            ContentResolver cr = context.getContentResolver();
            String[] PROJECTION = new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            };
            Cursor cursor = null;
            try {
                // Only visible contacts with a phone number and a non-null name are read, ordered
                // by the provider's primary sort key.
                String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1 and " +
                        ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1 and " +
                        ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL";
                String sortBy = ContactsContract.Contacts.SORT_KEY_PRIMARY;
                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, selection, null, sortBy);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // A contact with several numbers yields one row per number, and this id
                        // set keeps only the first row. For example, contact 7 with two numbers
                        // becomes one model carrying whichever number the provider returned first.
                        HashSet<String> contactIds = new HashSet<String>();
                        String name, number, idContact;
                        while (cursor.moveToNext()) {
                            try {
                                idContact = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                                if (contactIds.contains(idContact)) {
                                    continue;
                                }
                                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Path where this contact's picture would be stored, keyed by
                                // phone number; the file is neither created nor checked here.
                                String imagePath = StorageSettings.storageDirectory + "icontact_" + number + ".png";

                                ContactsModels contact = new ContactsModels();
                                contact.setId(idContact);
                                contact.setName(name);
                                contact.setNumber(number);
                                contact.setImagePath(imagePath);
                                contacts.add(contact);
                                contactIds.add(idContact);
                            } catch (Exception e) {
                                // A row that fails is skipped, and its id is not recorded, so a
                                // later row of the same contact can still be used.
                                e.printStackTrace();
                            }
                        }
                    }
                    // Compares only the first character, mapped to its base letter by
                    // VietnameseUtils: names starting with a letter come before all others, and
                    // within each group the letters compare case-insensitively. Names sharing a
                    // first letter compare equal, so Collections.sort, which is stable, keeps
                    // their sort-key order from the provider. An empty name throws here and leaves
                    // the list unsorted or partly sorted.
                    Collections.sort(contacts, new Comparator<ContactsModels>() {
                        @Override
                        public int compare(ContactsModels obj1, ContactsModels obj2) {
                            // alphabetic first letters sort before all others
                            char char1 = obj1.getName().charAt(0);
                            String str1 = VietnameseUtils.toBaseLetterKeepCase(char1);

                            char char2 = obj2.getName().charAt(0);
                            String str2 = VietnameseUtils.toBaseLetterKeepCase(char2);
                            if (StringValidator.isAlphabetic(str1)
                                    && !StringValidator.isAlphabetic(str2))
                                return -1; // obj1 first
                            else if (!StringValidator.isAlphabetic(str1)
                                    && StringValidator.isAlphabetic(str2))
                                return +1; // obj2 first
                            else
                                return str1.compareToIgnoreCase(str2);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after the inner catch, so the cursor is closed even when reading or
                // sorting fails.
                cursor.close();
            }
            items.addAll(contacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
