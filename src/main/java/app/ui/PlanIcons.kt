/*
 * Turns a plan JSON node into a RidePlan, hands out a few Material icons, and rebuilds a Rect from
 * two packed longs. parsePlan reads the top-level node, its card object and its live object. A
 * missing section becomes an empty object, so absent fields fall back to defaults instead of
 * failing the parse. The two icon getters share a lazy caching pattern through public nullable
 * fields that callers may reset to null.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.vector.ImageVector
import org.json.JSONObject
import app.call.DateUtils2
import app.call.RidePlan
import app.call.RideStep

object PlanIcons {
    // Each long packs two floats: high 32 bits are x, low 32 bits are y.
    fun boundsFromPacked(topLeftPacked: Long, sizePacked: Long): Rect {
        // shr 32 moves the high half down, and toInt keeps just those 32 bits for Float.fromBits
        // to reinterpret; the mask below keeps the low half instead. At left 2, top 3 with width
        // 10 and height 4, the Rect is (2, 3, 12, 7).
        val left = Float.fromBits((topLeftPacked shr 32).toInt())
        val top = Float.fromBits((topLeftPacked and 0xFFFF_FFFFL).toInt())
        return Rect(
            left,
            top,
            left + Float.fromBits((sizePacked shr 32).toInt()),
            top + Float.fromBits((sizePacked and 0xFFFF_FFFFL).toInt()),
        )
    }


    @JvmField
    var fingerprintIcon: ImageVector? = null

    fun parsePlan(node: JSONObject): RidePlan? {
        // When getNonBlankString gives null for plan_id, the node is rejected and null is
        // returned, so callers must handle a missing plan.
        val planId = node.getNonBlankString("plan_id") ?: return null
        val card = node.optJSONObject("card") ?: JSONObject()
        val live = node.optJSONObject("live") ?: JSONObject()
        val error = node.opt("error")

        val planStatus = node.getNonBlankString("status") ?: "PROPOSED"
        val planHash = node.getNonBlankString("plan_hash").orEmpty()
        val title = card.getNonBlankString("title")
        // Brand and display name fall back differently. The brand checks card.provider.ref before
        // the top-level provider, while the name checks only the top-level provider. A node with
        // provider "octy:7" and no card provider yields "Octy" for both; any other or missing
        // value yields "Northwind Rides".
        val providerBrand = card.optJSONObject("provider")?.getNonBlankString("brand") ?: run {
            val providerRef = card.optJSONObject("provider")?.getNonBlankString("ref")
                ?: node.getNonBlankString("provider")
            if (providerRef != null && providerRef.startsWith("octy:")) "Octy" else "Northwind Rides"
        }

        val provider = card.optJSONObject("provider")?.getNonBlankString("name") ?: run {
            val nodeProvider = node.getNonBlankString("provider")
            if (nodeProvider != null && nodeProvider.startsWith("octy:")) "Octy" else "Northwind Rides"
        }

        val timeZone = card.getNonBlankString("timezone")

        val steps = card.optJSONArray("steps").parseObjects().map { step ->
            val role = step.getNonBlankString("role")
            // A missing role counts as outbound; only the exact value "return" marks a return leg.
            val isOutbound = role != "return"
            val cls = step.getNonBlankString("class")
            val from = step.getNonBlankString("from").orEmpty()
            val to = step.getNonBlankString("to").orEmpty()
            val arrival = step.getNonBlankString("arrival")
            // getBoolean throws when the key is absent or not readable as a boolean, and the catch
            // turns either case into false.
            val willcall = try {
                step.getBoolean("willcall")
            } catch (e: Exception) {
                false
            }
            val cost = step.getNonBlankString("cost_text")

            RideStep(
                className = cls,
                from = from,
                to = to,
                arrival = arrival,
                costText = cost,
                outbound = isOutbound,
                willcall = willcall,
            )
        }

        val passengerName = card.optJSONObject("passenger")?.getNonBlankString("name")
        val notifyPassenger = try {
            card.getBoolean("notify_passenger")
        } catch (e: Exception) {
            false
        }
        val payType = card.optJSONObject("payment")?.getNonBlankString("pay_type")
        val totalCost = card.optJSONObject("total")?.getNonBlankString("cost_text")

        // An expiry in the confirm block wins over the top-level expires_at; the chosen string,
        // possibly null, goes to DateUtils2.parseIsoMillis.
        val expiresIso = card.optJSONObject("confirm")?.getNonBlankString("expires_at")
            ?: node.getNonBlankString("expires_at")
        val expiresAtMs = DateUtils2.parseIsoMillis(expiresIso)

        // Orders for which parseBooking gives null are dropped rather than failing the plan.
        val orders = live.optJSONArray("orders").parseObjects().mapNotNull { parseBooking(it) }
        val currentBooking = parseBooking(live.optJSONObject("current"))

        // The error is either an object with message/code or a plain string.
        val serverError = when {
            // message is preferred over code, so {"code":"E1"} gives "E1", while an object with
            // both gives the message.
            error is JSONObject -> error.getNonBlankString("message") ?: error.getNonBlankString("code")
            error is String && error.isNotBlank() -> error
            else -> null
        }

        return RidePlan(
            id = planId,
            status = planStatus,
            planHash = planHash,
            title = title,
            providerName = provider,
            timezone = timeZone,
            steps = ArrayList(steps),
            passengerName = passengerName,
            notifyPassenger = notifyPassenger,
            payType = payType,
            totalText = totalCost,
            expiresAt = expiresAtMs,
            orders = ArrayList(orders),
            current = currentBooking,
            error = serverError,
            brand = providerBrand,
        )
    }

    // Built once and cached.
    fun getFingerprintIcon(): ImageVector {
        // Setting fingerprintIcon back to null makes the next call take the icon again.
        fingerprintIcon?.let { return it }
        return Icons.Filled.Fingerprint.also { fingerprintIcon = it }
    }


    @JvmField
    var placeIcon: ImageVector? = null

    // Built once and cached.
    fun getPlaceIcon(): ImageVector {
        // Same caching rule as getFingerprintIcon: assigning null to placeIcon makes the next call
        // take it again.
        placeIcon?.let { return it }
        return Icons.Outlined.Place.also { placeIcon = it }
    }

    /** The brain of the builder. */
    fun brainIcon(): ImageVector = Icons.Outlined.Psychology
}
