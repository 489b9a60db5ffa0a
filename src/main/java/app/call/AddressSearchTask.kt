/*
 * Runs one address autocomplete lookup for the active route field. It reads the field mode and the
 * chosen addresses from caller-owned Compose state, pauses briefly, then queries the address
 * endpoint around a center point. It writes up to six parsed hints into results. A failure
 * carrying the link-required ticket goes to onLinkRequired and leaves results as they were.
 */
package app.call

import androidx.compose.runtime.MutableState
import app.lira.TicketException
import app.onboarding.AppLanguage
import app.ui.getNonBlankString
import app.ui.optArray
import app.ui.parseObjects
import app.call.RouteField as AddressField
import kotlinx.coroutines.delay
import java.net.URLEncoder
import java.util.Locale

class AddressSearchTask(
    private val query: String,
    private val apiConfig: NearbyProvider,
    private val modeState: MutableState<AddressField?>,
    private val localAddress: MutableState<RidePlace?>,
    private val remoteAddress: MutableState<RidePlace?>,
    private val results: MutableState<List<AddressHint>>,
    private val loading: MutableState<AddressField?>,
    private val defaultLocation: MutableState<Pair<Double, Double>?>,
    private val onLinkRequired: () -> Unit,
) {
    suspend fun run() {
        val mode = modeState.value
        val selectedText = (if (mode == AddressField.From) localAddress.value else remoteAddress.value)?.text
        // Only the From or To modes search, and only when the query has at least two characters
        // and differs from that field's chosen text; otherwise hints and loading are cleared.
        if (mode != AddressField.From && mode != AddressField.To || query.length < 2 || query == selectedText) {
            results.value = emptyList()
            loading.value = null
            return
        }
        // The pause is cancellable, so cancelling the calling coroutine here ends run before any
        // request is sent.
        delay(300)
        // Center the search on the origin address, else on the stored location,
        // else on fixed fallback coordinates.
        val center = localAddress.value?.let { it.lat to it.lon }
            ?: (defaultLocation.value ?: (41.7151 to 44.8271))
        // This uses form encoding, so "main st" is sent as "main+st".
        val encoded = URLEncoder.encode(query, "UTF-8")
        val lang = AppLanguage.resolveLanguage()
        // Locale.ROOT keeps a dot as the decimal separator, and %.5f rounds to five places, so
        // 44.827149 is sent as 44.82715.
        val response = requestJson(
            "GET",
            String.format(
                Locale.ROOT,
                "/api/svc/order/%s/addresses?query=%s&lang=%s&latitude=%.5f&longitude=%.5f",
                apiConfig.ref,
                encoded,
                lang,
                center.first,
                center.second,
            ),
            null,
        ).getOrElse { error ->
            // Handle sentinel when backend signals that the user needs to link
            if ((error as? TicketException)?.ticket == "OGGO_LINK_REQUIRED") {
                onLinkRequired()
                // getOrElse is inline, so this return exits run itself and leaves results and
                // loading unchanged.
                return
            }
            results.value = emptyList()
            return
        }
        // loading is set to the searched mode only after a successful response.
        loading.value = mode
        results.value = response.optArray("items").parseObjects()
            .mapNotNull { item ->
                val ref = item.getNonBlankString("ref") ?: return@mapNotNull null
                // The title falls back from local to suggest to address, and an item with none of
                // them is dropped; the cap of six applies after this filtering.
                val title = item.getNonBlankString("local")
                    ?: item.getNonBlankString("suggest")
                    ?: item.getNonBlankString("address")
                    ?: return@mapNotNull null
                // optDouble gives NaN for a missing or non-numeric coordinate, and that is stored
                // as null.
                AddressHint(
                    ref = ref,
                    title = title,
                    subtitle = item.getNonBlankString("global").orEmpty(),
                    lat = item.optDouble("latitude", Double.NaN).let { if (it.isNaN()) null else it },
                    lon = item.optDouble("longitude", Double.NaN).let { if (it.isNaN()) null else it },
                )
            }
            .take(6)
    }
}
