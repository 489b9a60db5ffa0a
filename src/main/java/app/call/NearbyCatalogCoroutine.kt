/*
 * Finds the newest cached location, but only when coarse location permission is granted, and
 * otherwise uses fixed coordinates. It then requests the nearby catalog with those coordinates and
 * the app language. On success it writes the zone name, the brand (also cached in ServiceBrand and
 * in preferences) and the items with orderable ones first. On failure it writes a described error.
 * In both cases loading is cleared afterwards and fetchLinkedProviders runs.
 */
package app.call

import android.content.pm.PackageManager
import app.onboarding.AppLanguage
import app.call.ServiceBrand as BrandCache
import app.ui.ServiceParser
import app.ui.optStringOrNull
import app.ui.toObjectList

import android.content.Context
import android.location.Location
import android.location.LocationManager

import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import java.util.Locale

/**
 * Loads the nearby catalog for the last known location and publishes the
 * zone, brand and items into the given states.
 */
class NearbyCatalogCoroutine(
    private val context: Context,
    private val zoneNameState: MutableState<String?>,
    private val brandNameState: MutableState<String>,
    private val nearbyItemsState: MutableState<List<NearbyProvider>>,
    private val errorMessageState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val finishedState: MutableState<Map<String, String>>,
) {

    suspend fun run() {
        // Location is null when coarse permission is missing.
        val location: Location? = run {
            if (
                ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.ACCESS_COARSE_LOCATION",
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return@run null
            }
            // Best effort: the most recent cached fix, no request/fusion call.
            runCatching {
                // A missing LocationManager makes the !! throw, and runCatching turns that into a
                // null location. If no enabled provider has a cached fix, maxByOrNull also gives
                // null.
                val lm = context
                    .getSystemService(LocationManager::class.java)!!
                val providers = lm.getProviders(/* enabledOnly = */ true)
                providers
                    .mapNotNull { provider ->
                        @Suppress("MissingPermission")
                        lm.getLastKnownLocation(provider)
                    }
                    .maxByOrNull { it.time }
            }.getOrNull()
        }
        // Fallback coordinates when no usable fix is available.
        val lat = location?.latitude ?: 41.7151
        val lng = location?.longitude ?: 44.8271
        // Coordinates are formatted with Locale.ROOT to five decimals, so 41.7151 is sent as
        // "41.71510" and never with a comma as the decimal separator.
        val result = requestJson(
            "GET",
            String.format(
                Locale.ROOT,
                "/api/svc/catalog/nearby?latitude=%.5f&longitude=%.5f" +
                    "&lang=%s",
                lat,
                lng,
                AppLanguage.currentLanguage(),
            ),
            null,
        )
        result.onSuccess { data ->
            val zone = data.optJSONObject("zone")
            zoneNameState.value = if (zone != null) zone.optStringOrNull("name") else null
            // The brand is written only when present, so a response without one keeps the previous
            // brand.
            data.optStringOrNull("brand")?.let { brand ->
                brandNameState.value = brand
                BrandCache.brand = brand
                BrandCache.loaded = true
                context.getSharedPreferences("dalnetor.services", Context.MODE_PRIVATE)
                    .edit()
                    .putString("brand", brand).apply()
            }
            val items = data.optJSONArray("items").toObjectList()
                .mapNotNull { ServiceParser.parse(it) }
            // filter keeps the relative order, so [A no, B yes, C no] becomes [B, A, C].
            nearbyItemsState.value =
                items.filter { it.orderable } + items.filter { !it.orderable }
            errorMessageState.value = null
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            val message = describeError(error)
            errorMessageState.value = message
        }
        // This runs after either outcome, so loading never stays true once the request returns.
        loadingState.value = false
        fetchLinkedProviders(finishedState)
    }
}
