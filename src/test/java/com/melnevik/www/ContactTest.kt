/*
 * Checks how EmptyActivity reads a picked phone contact: on start it launches ACTION_PICK for a
 * phone, and the chosen Uri goes through getPhoneContact to a name and a cleaned number. The
 * Contacts provider, registered under the contacts authority, answers with two fixed rows. The
 * ContactPicker log tag records an accepted pick.
 */
package com.melnevik.www

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.melnevik.www.ui.EmptyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class ContactTest : AppTestBase() {
    /** The phone's contacts as the host serves them: one phone row per id. */
    class Contacts : ContentProvider() {
        /**
         * Keyed by the id at the end of a phone Uri; each value pairs a display name with a
         * number.
         */
        val rows = mapOf(7L to ("Anna Lee" to "+1 555-0100"), 8L to ("Wang Wei" to "+86 138-0013-8000"))
        override fun onCreate() = true
        /**
         * Any projected column other than the number gets the name; an id not in rows makes
         * getValue throw, and a null projection fails at projection!!.
         */
        override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
            val row = rows.getValue(ContentUris.parseId(uri))
            return MatrixCursor(projection).apply {
                addRow(projection!!.map { if (it == Phone.NUMBER) row.second else row.first })
            }
        }
        override fun getType(uri: Uri) = Phone.CONTENT_ITEM_TYPE
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun pickedContactIsReadWithCleanedNumber() {
        // Registered before the activity starts so its queries reach this provider.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        host.startByName("EmptyActivity")
        val activity = host.top() as EmptyActivity
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        assertEquals(Phone.CONTENT_TYPE, picker.intent.type)

        val anna = ContentUris.withAppendedId(Phone.CONTENT_URI, 7)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(anna))
        assertEquals(listOf("Selected contact: Anna Lee, +1 555-0100"), ShadowLog.getLogsForTag("ContactPicker").map { it.msg })
        // The first row's number has eight digits once spaces, dashes and '+' are removed, so the
        // '+' is dropped.
        assertEquals(listOf("Anna Lee", "15550100"), activity.getPhoneContact(activity, anna))
        // a number of 13 or more digits after cleaning keeps its '+'
        val wang = ContentUris.withAppendedId(Phone.CONTENT_URI, 8)
        assertEquals(listOf("Wang Wei", "+8613800138000"), activity.getPhoneContact(activity, wang))

        // A cancelled pick adds no log entry.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertEquals(1, ShadowLog.getLogsForTag("ContactPicker").size)
    }
}
