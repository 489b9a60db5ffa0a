package app.invite

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.studio.Listing
import app.studio.StoreApi
import app.studio.StudioStatsCard
import app.studio.StoreCache
import app.studio.Studio
import app.ui.LoadResult
import app.ui.LocalizedStrings
import app.ui.ShopScreens
import app.ui.VibeIcon
import app.ui.errorMessage
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

private val periods = listOf(7, 30, 90)

/** The words for a listing's visibility. */
fun visibilityLabel(visibility: String): String = when (visibility) {
    "public" -> LocalizedStrings.getLocalizedString("В Store — видят все")
    "unlisted" -> LocalizedStrings.getLocalizedString("По ссылке")
    else -> LocalizedStrings.getLocalizedString("Только у вас")
}

/**
 * The studio of vibe [studioId]: its listing ([studio]: name, visibility, moderation note), the
 * installs over [periodDays] (loaded in [details]; [reloadKey] reloads), the version notes, and the
 * actions: share (who sees it, the link) and take it off the store ([pendingAction] asks first,
 * [deleting] while it runs; the new listing lands in [editedStudio]).
 */
@Composable
fun StudioContent(
    studioId: String,
    studio: Listing?,
    studioName: String,
    scope: CoroutineScope,
    theme: ColorPalette,
    periodDays: MutableIntState,
    details: State<LoadResult<Studio>?>,
    reloadKey: MutableIntState,
    deleting: MutableState<Boolean>,
    pendingAction: MutableState<Any?>,
    editedStudio: MutableState<Listing?>,
    context: Context,
    showShare: MutableState<Boolean>,
) {
    val error = remember { androidx.compose.runtime.mutableStateOf<String?>(null) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        VibeIcon(studio?.sphere ?: "sg", studio?.icon, 56.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(studio?.name ?: studioName, color = theme.text, style = createTextStyle(AppComponents.titleMedium))
            if (studio != null) {
                Text(visibilityLabel(studio.visibility), Modifier.testTag("studio-visibility"), color = theme.textMuted, style = createTextStyle(AppComponents.caption))
            }
        }
    }
    val reviewNote = studio?.reviewNote
    if (reviewNote != null) Text(reviewNote, color = theme.warn, style = createTextStyle(AppComponents.bodySmall))

    AppComponents.Tabs(
        periods.map { LocalizedStrings.getPluralString(it, "{n} день|{n} дня|{n} дней") },
        periods.indexOf(periodDays.intValue).coerceAtLeast(0),
        testTag = "studio-period",
    ) { periodDays.intValue = periods[it] }

    val result = details.value
    val data = result?.data
    when {
        result == null -> AppComponents.LoadingIndicator()
        data == null -> Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(result.error?.errorMessage() ?: "", color = theme.textMuted, style = createTextStyle(AppComponents.body))
            AppComponents.TextLink(LocalizedStrings.getLocalizedString("Повторить"), Modifier.testTag("studio-retry")) { reloadKey.intValue++ }
        }
        else -> {
            // The headline installs with their bars, then views and installs (StudioStatsCard).
            AppComponents.Card { StudioStatsCard(0, data, theme) }
            AppComponents.Card(contentPadding = 0.dp) { StudioStatsCard(1, data, theme) }
            if (data.versions.isNotEmpty()) {
                AppComponents.SectionCard(LocalizedStrings.getLocalizedString("Версии")) {
                    for (version in data.versions) {
                        val (text, at) = version as? Pair<*, *> ?: continue
                        Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp)) {
                            Text(text.toString(), color = theme.text, style = createTextStyle(AppComponents.body))
                            Text(at.toString(), color = theme.textMuted, style = createTextStyle(AppComponents.caption))
                        }
                    }
                }
            }
        }
    }

    val message = error.value
    if (message != null) Text(message, color = theme.bad, style = createTextStyle(AppComponents.bodySmall))
    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Поделиться"), false, Modifier.testTag("studio-share")) { showShare.value = true }
    val url = studio?.url
    if (url != null) {
        AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Ссылка на страницу"), true, Modifier.testTag("studio-link")) {
            runCatching {
                context.startActivity(
                    Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
        }
    }
    if (studio != null && studio.visibility != "private") {
        AppComponents.TextLink(
            if (deleting.value) LocalizedStrings.getLocalizedString("Снимаю…") else LocalizedStrings.getLocalizedString("Снять из Store"),
            Modifier.testTag("studio-withdraw"),
        ) { if (!deleting.value) pendingAction.value = "private" }
    }

    val pending = pendingAction.value
    if (pending != null) {
        AlertDialog(
            onDismissRequest = { pendingAction.value = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingAction.value = null
                    deleting.value = true
                    error.value = null
                    scope.launch {
                        val changed = withContext(Dispatchers.IO) { runCatching { StoreApi.setVisibility(studioId, pending.toString()) } }
                        changed.onSuccess { editedStudio.value = it }.onFailure { error.value = it.errorMessage() }
                        deleting.value = false
                        if (changed.isSuccess) StoreCache.refresh(true)
                    }
                }, modifier = Modifier.testTag("studio-withdraw-confirm")) { Text(LocalizedStrings.getLocalizedString("Снять")) }
            },
            dismissButton = { TextButton(onClick = { pendingAction.value = null }) { Text(LocalizedStrings.getLocalizedString("Отмена")) } },
            title = { Text(LocalizedStrings.getLocalizedString("Снять «{0}» из Store?", studio?.name ?: studioName)) },
            text = { Text(LocalizedStrings.getLocalizedString("Вайб останется у вас, в Store его больше не найдут.")) },
        )
    }
}
