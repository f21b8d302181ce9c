/*
 * Loads all device contacts with their phone numbers once READ_CONTACTS has been requested, and
 * hands the result to the callback. The query runs inside the action lambda given to
 * PermissionUtil.requestPermissions. The reject lambda instead passes an empty list, so block
 * receives a list on both paths.
 */
package com.ice.compose.utils

import android.Manifest
import android.content.Context
import android.provider.ContactsContract

object ContactUtils {
    fun getAllContacts(context: Context, block: (List<Contact>) -> Unit) {
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
        PermissionUtil.requestPermissions(
            context, permissions,
            action = {
                var contactList = emptyList<Contact>()
                val cr = context.contentResolver
                val cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    null,
                    null,
                    null
                )
                if (cursor != null) {
                    // For each contact row, _ID and DISPLAY_NAME are read, then a separate phone
                    // query runs for that id, giving one extra query per contact.
                    while (cursor.moveToNext()) {
                        val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                        val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        // The selection joins CONTACT_ID with the _ID read from the contacts
                        // cursor.
                        val phoneCursor = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id,
                            null,
                            null
                        )
                        val phones = mutableListOf<String>()
                        if (phoneCursor != null) {
                            while (phoneCursor.moveToNext()) {
                                val phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                // Dashes and spaces are removed, so "555-12 34" becomes "5551234".
                                phones.add(phone.replace("-", "").replace(" ", ""))
                            }
                            phoneCursor.close()
                        }
                        // Numbers are joined by commas, and a contact without phones gets an empty
                        // string. Because += on this read-only list builds a new list each time,
                        // contactList must stay a var.
                        contactList += Contact(name, phones.joinToString(","))
                    }
                    // The cursor is closed after the loop. If the query returned null, the empty
                    // list is what block receives.
                    cursor.close()
                }
                block.invoke(contactList)
            },
            reject = {
                block.invoke(emptyList())
            }
        )

    }
}
