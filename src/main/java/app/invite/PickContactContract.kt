/*
 * Exposes the system phone-contact picker as an activity result contract that returns the chosen
 * phone row's URI.
 */
package app.invite

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.activity.result.contract.ActivityResultContract

// PickContactContract.kt — обёртка для системного Contacts-picker (ACTION_PICK на Phone).
object PickContactContract : ActivityResultContract<Unit, Uri?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
    }
    /**
     * Null when the picker returns no intent, for example on cancel, because resultCode is not
     * checked.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? = intent?.data
}
