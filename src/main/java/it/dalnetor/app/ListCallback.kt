package it.dalnetor.app

import org.json.JSONArray

/**
 * Main-thread step of an account list fetch, picked by [kind]. Kind 0: the account's passkeys
 * arrived, so [DalnetorAccount.hasPasskey] tells whether there is at least one.
 */
class ListCallback(private val kind: Int, private val list: JSONArray) : Runnable {
    override fun run() {
        when (kind) {
            0 -> DalnetorAccount.hasPasskey.value = list.length() > 0
        }
    }
}
