/*
 * Turns one provider JSON object into a NearbyProvider, and holds a tenths-rounding helper and two
 * profile screens. ProfileScreen loads the profile keyed on login state and a reload counter, and
 * falls back to the store cache only for logged-in users. StoreProfileScreen stores the
 * application context in StoreCache before its refresh effect runs, and shows whatever profile the
 * cache holds.
 */
package app.ui

import java.net.HttpURLConnection
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import app.family2.ProfileContent
import app.invite.Session
import org.json.JSONObject
import app.onboarding.StoreProfileSection
import app.studio.ApiException
import app.studio.LoginButton
import app.studio.ProfileSnapshot
import app.studio.StoreCache
import androidx.compose.ui.graphics.vector.ImageVector
import app.call.NearbyProvider
import app.ui2.LocalAppTheme
import app.ui2.ScrollableScreen
import java.util.ArrayList
import kotlin.math.pow

object ServiceParser {
    /** The photo icon of the provider cards, built once by its first reader. */
    @JvmField
    var outlinedPhoto: ImageVector? = null

    @JvmStatic
    fun parse(o: JSONObject): NearbyProvider? {
        // ref and name are both required, and parse returns null as soon as either is missing, so
        // callers never get a partial provider.
        val ref = o.optStringOrNull("ref") ?: return null
        val services = o.optArray("services").toObjectList()
        val name = o.optStringOrNull("name") ?: return null
        val serviceLabels = services.mapNotNull { it.optStringOrNull("name") }.let {
            when {
                // More than three service names collapse to the first three plus a count: five
                // services A to E pass "A, B, C" and 2 into the localized template.
                it.size > 3 -> LocalizedStrings.getLocalizedString("{0} и ещё {1}", it.take(3).joinToString(", "), it.size - 3)
                else -> it.joinToString(", ")
            }
        }
        // Class names from every service are appended in service order, and duplicates are kept.
        val classNames = ArrayList<String>()
        services.forEach { service ->
            classNames += service.optArray("classes").toObjectList().mapNotNull { cls -> cls.optStringOrNull("name") }
        }
        // A missing orderable field, or one not readable as a boolean, makes getBoolean throw, and
        // that is treated as not orderable.
        val orderable = try {
            o.getBoolean("orderable")
        } catch (e: Exception) {
            false
        }
        // Without a brand field, the brand comes from ref: a ref with the octy: prefix gets one
        // fixed name and any other ref gets the second.
        return NearbyProvider(
            ref = ref,
            name = name,
            services = serviceLabels,
            classes = classNames,
            orderable = orderable,
            brand = o.optStringOrNull("brand") ?: if (ref.startsWith("octy:")) "Octy" else "BlackCoach",
        )
    }
}

/** Formats the value rounded to one decimal place. */
fun Float.question(): String {
    if (isNaN()) return "NaN"
    if (isInfinite()) return if (this < 0f) "-Infinity" else "Infinity"
    // decimals is always 1, so factor is 10 and the value rounds to tenths, half away from zero:
    // 2.46f scales to 24.6, truncates to 24, and the 0.6 remainder lifts it to 25, giving 2.5;
    // -2.46f gives -2.5.
    val decimals = maxOf(1, 0)
    val factor = 10.0.pow(decimals).toFloat()
    val scaled = this * factor
    val truncated = scaled.toInt()
    val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else if (scaled - truncated <= -0.5f) truncated - 1 else truncated) / factor
    // The result is the Float's own toString, so 3f gives 3.0.
    return if (decimals > 0) rounded.toString() else rounded.toInt().toString()
}

@Composable
fun ProfileScreen() {
    val theme = LocalAppTheme.current
    val context = LocalContext.current
    val loggedIn = Session.isLoggedIn()
    val reloadKey = remember { mutableIntStateOf(0) }
    val profileResult = rememberResult(loggedIn, reloadKey.intValue) { StoreCache.loadProfile(loggedIn) }
    val refreshing = remember { mutableStateOf(false) }
    val loginDialog = remember { mutableStateOf<Any?>(null) }
    // Logged out users never see the cached profile.
    val profile: ProfileSnapshot? = profileResult.value?.data ?: StoreCache.profile.value?.takeIf { loggedIn }
    // A logged-in user needs to log in again only when the load failed with an ApiException
    // carrying HTTP 401; any other error leaves needsLogin false.
    val needsLogin = if (loggedIn) {
        (profileResult.value?.error as? ApiException)?.code == HttpURLConnection.HTTP_UNAUTHORIZED
    } else {
        true
    }
    ScreenScaffold(
        LocalizedStrings.getLocalizedString("Мой профиль"),
        actions = if (needsLogin) {
            { LoginButton(context, loginDialog, theme) }
        } else {
            null
        },
    ) {
        ProfileContent(needsLogin, profile, profileResult, theme, reloadKey, context, refreshing)
    }
}

@Composable
fun StoreProfileScreen() {
    val theme = LocalAppTheme.current
    val context = LocalContext.current
    // remember runs this block once while the screen stays composed. It stores the application
    // context rather than the Activity, and only if no context was stored yet.
    remember {
        if (StoreCache.appContext == null) {
            StoreCache.appContext = context.applicationContext
        }
        true
    }
    val loggedIn = Session.isLoggedIn()
    // The refresh restarts whenever loggedIn changes, and Compose cancels the run still going for
    // the previous state.
    LaunchedEffect(loggedIn) { StoreCache.refresh(loggedIn) }
    val profile = StoreCache.profile.value
    ScrollableScreen(Modifier.testTag("me.store-profile"), 0) {
        StoreProfileSection(profile, loggedIn, theme)
    }
}
