package app.invite

import android.content.Context
import android.provider.ContactsContract
import org.json.JSONArray
import org.json.JSONObject

/** Gets the answer of a contacts request: [key] names the call that asked (a bridge call id). */
fun interface ContactsHandler {
    fun complete(key: Int, result: Result<Any?>)
}

/** A call waiting for the phone book; LambdaAction 26 runs it once the contacts permission is answered. */
class ContactsRequest(val key: Int, val handler: ContactsHandler)

object ContactsReader {
    /**
     * Reads every phone row (name and number) off the main thread and completes [request] with a
     * JSON array of {name, phone}; a failed query completes it with the error.
     */
    fun read(context: Context, request: ContactsRequest) {
        val resolver = context.applicationContext.contentResolver
        Thread {
            val result = runCatching<Any?> {
                val rows = JSONArray()
                val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
                resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        rows.put(JSONObject().put("name", cursor.getString(0) ?: "").put("phone", cursor.getString(1) ?: ""))
                    }
                }
                rows
            }
            request.handler.complete(request.key, result)
        }.start()
    }
}
