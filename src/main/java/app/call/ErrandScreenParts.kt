package app.call

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.LinkOff
import androidx.compose.material.icons.outlined.MyLocation
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import app.family2.ComposeWidgets
import app.shop.ShopApi
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

// The pieces the errand, ride and services screens (ErrandScreensKt) draw with, under the names those screens use.

/** Text lookup of the errand screens: app.ui.LocalizedStrings. */
internal object LanguageManager {
    fun getString(key: String, vararg args: Any?): String = LocalizedStrings.getLocalizedString(key, *args)
}

/** The services brand shown in "Services nearby": read once from prefs "dalnetor.services", then kept here. */
object ServiceBrand {
    @Volatile var loaded: Boolean = false
    @Volatile var brand: String = "Parkline"
}

internal val CarIcon: ImageVector get() = Icons.Outlined.DirectionsCar
internal val ServiceIcon: ImageVector get() = Icons.Outlined.Storefront
internal val CloseIcon: ImageVector get() = Icons.Filled.Close
internal val PhoneIcon: ImageVector get() = Icons.Outlined.Phone
internal val PinIcon: ImageVector get() = Icons.Outlined.Place
internal val FlagIcon: ImageVector get() = Icons.Outlined.Flag
internal val PersonIcon: ImageVector get() = Icons.Outlined.Person

/** The two address fields of the ride form. */
enum class RouteField { From, To, Phone, Passenger }

/** A page pushed over the services list: a provider's ride form or an order. */
sealed class NearbyPage
data class ProviderPage(val provider: NearbyProvider) : NearbyPage()
data class OrderPage(val id: String) : NearbyPage()

/** Rows in one rounded card, a divider line between them. */
@Composable
fun CardGroup(rows: List<@Composable () -> Unit>) {
    val c = LocalAppTheme.current
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(Dimens.cardRadius)).background(c.surface)) {
        rows.forEachIndexed { index, row ->
            row()
            if (index < rows.lastIndex) Box(Modifier.fillMaxWidth().padding(start = 14.dp).height(1.dp).background(c.line))
        }
    }
}

/** A chip; [selected] fills it. */
@Composable
fun ChoiceChip(label: String, selected: Boolean = false, onClick: () -> Unit) = ComposeWidgets.Chip(label, selected, onClick)

/** An icon in a tinted rounded square. */
@Composable
fun IconBadge(icon: ImageVector, size: Dp = 36.dp) {
    val c = LocalAppTheme.current
    Box(Modifier.size(size).clip(RoundedCornerShape(size / 4)).background(c.accent.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(size * 0.6f), tint = c.accent)
    }
}

/** The top bar of the errand screens: back (or [icon], e.g. close), a title with an optional subtitle, actions. */
@Composable
fun ScreenHeader(
    title: String = "",
    onBack: () -> Unit,
    icon: ImageVector? = null,
    subtitle: String? = null,
    subtitleColor: Color? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
) {
    val c = LocalAppTheme.current
    if (icon == null && subtitleColor == null) return ComposeWidgets.HeaderBar(title, subtitle, onBack, actions)
    Row(Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        AppComponents.IconButton(icon ?: CloseIcon, LanguageManager.getString("Закрыть"), onClick = onBack)
        Column(Modifier.weight(1f)) {
            if (title.isNotEmpty()) Text(title, color = c.ink, style = createTextStyle(AppComponents.titleMedium), maxLines = 1)
            subtitle?.let { Text(it, color = subtitleColor ?: c.muted, style = createTextStyle(AppComponents.caption)) }
        }
        actions?.invoke(this)
    }
}

/** The confirm button of a priced plan. */
@Composable
fun ConfirmButton(onConfirm: () -> Unit, label: String, tag: String, secondary: Boolean) =
    AppComponents.PrimaryButton(label, secondary, Modifier.testTag(tag), onConfirm)

/** A button in the warning colour; it does nothing while not [enabled]. */
@Composable
fun DestructiveButton(label: String, tag: String, enabled: Boolean, onClick: () -> Unit) {
    val c = LocalAppTheme.current
    AppComponents.PillButton(label, if (enabled) c.bad else c.muted, c.bad.copy(alpha = 0.12f), Modifier.fillMaxWidth().testTag(tag)) {
        if (enabled) onClick()
    }
}

/** The zone the catalog was loaded for, at the right of the services header. */
@Composable
fun NearbyHeaderActions(headerInfo: MutableState<String?>, c: ColorPalette) {
    headerInfo.value?.let { Text(it, Modifier.padding(end = 8.dp), color = c.muted, style = createTextStyle(AppComponents.caption)) }
}

/** One provider of the catalog: an orderable one opens its ride form once a number is linked, else the link sheet. */
@Composable
fun NearbyProviderRow(
    provider: NearbyProvider,
    c: ColorPalette,
    links: MutableState<Map<String, String>>,
    pages: MutableState<List<NearbyPage>>,
    linking: MutableState<NearbyProvider?>,
) {
    Row(
        Modifier.fillMaxWidth().clickable(enabled = provider.orderable) {
            if (links.value.containsKey(provider.ref)) pages.value = pages.value + ProviderPage(provider) else linking.value = provider
        }.padding(horizontal = 14.dp, vertical = 10.dp).testTag("errand-nearby-" + provider.ref),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconBadge(if (provider.isRide()) CarIcon else ServiceIcon)
        Column(Modifier.weight(1f)) {
            Text(provider.name, color = c.ink, style = createTextStyle(AppComponents.labelLarge))
            if (provider.services.isNotBlank()) Text(provider.services, color = c.muted, style = createTextStyle(AppComponents.caption))
        }
        if (links.value.containsKey(provider.ref)) Icon(PhoneIcon, null, Modifier.size(16.dp), tint = c.good)
    }
}

/** A linked phone number of a provider, with unlinking. */
@Composable
fun LinkedNumberRow(
    provider: String,
    phone: String,
    c: ColorPalette,
    providers: MutableState<List<NearbyProvider>>,
    scope: CoroutineScope,
    status: MutableState<String?>,
    links: MutableState<Map<String, String>>,
) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(providers.value.firstOrNull { it.ref == provider }?.name ?: provider, color = c.ink, style = createTextStyle(AppComponents.labelLarge))
            Text(phone, color = c.muted, style = createTextStyle(AppComponents.caption))
        }
        AppComponents.IconButton(Icons.Outlined.LinkOff, LanguageManager.getString("Отвязать")) {
            scope.launch { deleteLinkAction(provider, status, links) }
        }
    }
}

/** The locate button of the "from" field: asks for the location permission, or fills the field from the device location. */
@Composable
fun LocateMeButton(
    context: Context,
    scope: CoroutineScope,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    from: MutableState<String>,
    locating: MutableState<Boolean>,
    error: MutableState<String?>,
    location: MutableState<Pair<Double, Double>?>,
    fromPlace: MutableState<RidePlace?>,
    c: ColorPalette,
) {
    if (locating.value) {
        CircularProgressIndicator(Modifier.size(18.dp), color = c.muted, strokeWidth = 2.dp)
        return
    }
    Icon(
        Icons.Outlined.MyLocation, LanguageManager.getString("Где я"),
        Modifier.size(20.dp).clickable {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                scope.launch { geocodeAddress(context, from, locating, error, location, fromPlace, true) }
            } else {
                permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            }
        }.testTag("errand-ride-locate"),
        tint = c.accent,
    )
}

/** When the car comes (date and time pickers in [context]'s language) and whether the way back waits for a call. */
@Composable
fun RideTimePicker(context: Context, time: MutableState<LocalDateTime>, c: ColorPalette, returnByCall: MutableState<Boolean>) {
    val at = time.value
    Column {
        Row(
            Modifier.fillMaxWidth().clickable {
                DatePickerDialog(context, { _, y, m, d ->
                    TimePickerDialog(context, { _, h, min ->
                        time.value = LocalDateTime.of(y, m + 1, d, h, min)
                    }, at.hour, at.minute, true).show()
                }, at.year, at.monthValue - 1, at.dayOfMonth).show()
            }.padding(horizontal = 14.dp, vertical = 12.dp).testTag("errand-ride-time"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(LanguageManager.getString("Подача"), Modifier.weight(1f), color = c.ink, style = createTextStyle(AppComponents.body))
            Text(at.format(DateTimeFormatter.ofPattern("d.MM, HH:mm")), color = c.accent, style = createTextStyle(AppComponents.labelLarge))
        }
        Box(Modifier.fillMaxWidth().padding(start = 14.dp).height(1.dp).background(c.line))
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(LanguageManager.getString("Обратно — по звонку"), Modifier.weight(1f), color = c.ink, style = createTextStyle(AppComponents.body))
            Switch(returnByCall.value, { returnByCall.value = it }, Modifier.testTag("errand-ride-return"))
        }
    }
}

/** A proposed ride plan: its legs, the passenger and the total. */
@Composable
fun PlanSummary(plan: RidePlan, c: ColorPalette) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        plan.steps.filterIsInstance<RideStep>().forEach { ProviderCard(it) }
        plan.passengerName?.let { Text(LanguageManager.getString("Пассажир: {0}", it), color = c.muted, style = createTextStyle(AppComponents.caption)) }
        plan.totalText?.let { Text(LanguageManager.getString("Итого: {0}", it), color = c.ink, style = createTextStyle(AppComponents.labelLarge)) }
    }
}

@Composable
fun CancelRideTitle() = Text(LanguageManager.getString("Отменить поездку?"))

@Composable
fun CancelRideText() = Text(LanguageManager.getString("Машину отзовём у провайдера. Если она уже едет, он может взять плату за вызов."))

/** Puts a picked suggestion into its field (with coordinates when it has them) and moves on. */
fun applyAddressHint(
    hint: AddressHint,
    field: RouteField,
    scope: CoroutineScope,
    focusManager: FocusManager,
    hints: MutableState<List<AddressHint>>,
    hintsFor: MutableState<RouteField?>,
    from: MutableState<String>,
    to: MutableState<String>,
    provider: NearbyProvider,
    fromPlace: MutableState<RidePlace?>,
    toPlace: MutableState<RidePlace?>,
) {
    val title = hint.displayTitle()
    val place = if (hint.lat != null && hint.lon != null) RidePlace(title, hint.lat, hint.lon) else null
    // The text is set before the place, so the field's own change (which clears the place) runs first.
    if (field == RouteField.From) { from.value = title; fromPlace.value = place } else { to.value = title; toPlace.value = place }
    hints.value = emptyList()
    hintsFor.value = null
    if (field == RouteField.From) focusManager.moveFocus(FocusDirection.Down) else focusManager.clearFocus()
}

/** Cancels the ordered ride, or calls the car back for the way home; the plan answered replaces [order]. */
suspend fun runOrderAction(
    id: String,
    cancel: Boolean,
    busy: MutableState<Boolean>,
    order: MutableState<RidePlan?>,
    refresh: MutableIntState,
    error: MutableState<String?>,
) {
    busy.value = true
    error.value = null
    requestJson("POST", "/api/lira/plans/$id/" + (if (cancel) "cancel" else "willcall"), JSONObject())
        .onSuccess { json -> app.ui.PlanIcons.parsePlan(json)?.let { order.value = it }; refresh.intValue += 1 }
        .onFailure { error.value = describeError(it) }
    busy.value = false
}

/** Confirms a priced ride plan after the screen lock (face or code); without it the plan stays unconfirmed. */
suspend fun confirmRidePlan(
    id: String,
    order: MutableState<RidePlan?>,
    error: MutableState<String?>,
    confirming: MutableState<Boolean>,
    refresh: MutableIntState,
) {
    val plan = order.value ?: return
    val via = suspendCancellableCoroutine<String?> { cont ->
        ShopApi.authenticate(
            LocalizedStrings.getLocalizedString("Подтвердить: {0}", plan.title ?: plan.providerName),
            plan.totalText ?: "",
            { error.value = it },
        ) { cont.resume(it) }
    } ?: return
    ConfirmPlanTask(id, plan, via, confirming, order, refresh, error).run()
}

/** A Lira request of the errand, ride and services screens, off the main thread; failures (TicketException, IOException) come back in the Result. */
suspend fun requestJson(method: String, path: String, body: JSONObject?): Result<JSONObject> =
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching { app.lira.LiraManager.request(body = body, method = method, path = path) }
    }

/** The line a failed errand request shows: the server's own message where it gives one, else LiraManager's text for its code. */
fun describeError(error: Throwable): String =
    (error as? app.lira.TicketException)?.source?.optString("message")?.takeIf { it.isNotBlank() } ?: app.lira.LiraManager.errorMessage(error)
