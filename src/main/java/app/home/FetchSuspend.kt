/*
 * Holds one URL and, when invoked, returns StoreScreens.loadInBackground for it.
 */
package app.home

import app.ui.StoreScreens

class FetchSuspend(private val url: String) {
    suspend fun invoke(): Any? = StoreScreens.loadInBackground(url)
}
