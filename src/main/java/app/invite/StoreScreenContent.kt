/*
 * Renders three Compose screen bodies: a studio page for one app listing, a help card of toggles,
 * and a sheet for connecting call devices. None of the functions keeps state of its own. The
 * caller owns every MutableState and passes it in. Each function reads those states to choose what
 * to draw, and the callback objects built with remember write back into the same states, which
 * makes the screen recompose. Visible text goes through LocalizedStrings.getLocalizedString, whose
 * {0} placeholder is filled from the extra argument. Coroutine work is handed to callback classes
 * that receive the caller's CoroutineScope.
 */
package app.invite

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import callbacks.LinkCard
import callbacks.PickCardAction
import callbacks.ReachChangeAction
import callbacks.ReachSettings
import callbacks.RetryAction
import callbacks.TimeToggle
import callbacks.ToggleSetter
import callbacks.VersionList
import calls.CallCode
import app.onboarding.ActionInvoker
import controls.CopyCodeAction
import app.onboarding.ResetStateAction
import controls.SecondaryButtons
import devices.CallDevice
import devices.ConnectedDevices
import kotlinx.coroutines.CoroutineScope
import launcher.HomeScreenApps
import pickers.DaySetter
import requests.CodeRequest
import app.studio.Listing
import studio.StatsCounters
import studio.StatsFunnel
import studio.StatsResult
import studio.StatsUnavailableException
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui.CallUiComponents
import app.ui.LocalizedStrings
import widgets.QrCodes
import app.ui.TeamScreens
import app.ui.UiComponents

/**
 * Holds no fields. Each function is a ColumnScope extension, so it must be called inside a
 * Column's content lambda, and its children stack vertically in the order they are emitted.
 */
object StoreScreenContent {
    // ─── Store page ──────────────────────────────────────────────────────────

    @Composable
    internal fun ColumnScope.renderContent(
        userId: String,
        listing: Listing?,
        appName: String,
        scope: CoroutineScope,
        palette: ColorPalette,
        statsDays: MutableIntState,
        stats: State<StatsResult?>,
        statsReload: MutableIntState,
        reachSaving: MutableState<Boolean>,
        reachError: MutableState<String?>,
        reachPending: MutableState<String?>,
        context: Context,
        confirmDelete: MutableState<Boolean>,
    ) {
        // The app is on the home screen and not in the hidden set.
        val onHome = HomeScreenApps.installed().any { it.id == userId } &&
            !HomeScreenApps.hiddenIds().contains(userId)
        // Two equal-weight slots. The open button is always shown, and the second slot is either a
        // button or a plain label, depending on onHome. For example, an app that is installed but
        // sits in the hidden set gives onHome false, so the button is shown.
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Keyed on userId, so the ActionInvoker is rebuilt only when the user id changes. The
            // number is passed through as given.
            AppComponents.PrimaryButton(
                LocalizedStrings.getLocalizedString("Открыть"),
                modifier = Modifier.weight(1f).testTag("studio-open"),
                onClick = remember(userId) { ActionInvoker(userId, 3) },
            )
            // When the app is already on the home screen, a centred secondary-colour label takes
            // the button's weighted slot, so the row keeps the same layout.
            if (!onHome) {
                SecondaryButtons.SecondaryButton(
                    LocalizedStrings.getLocalizedString("На главную"),
                    modifier = Modifier.weight(1f).testTag("studio-home"),
                    onClick = remember(userId) { ActionInvoker(userId, 4) },
                )
            } else {
                Text(
                    LocalizedStrings.getLocalizedString("На главной"),
                    Modifier.weight(1f),
                    color = palette.textSecondary,
                    textAlign = TextAlign.Center,
                    style = createTextStyle(AppComponents.labelLarge),
                )
            }
        }

        // Stats window: 7 days, 30 days or everything (0).
        val daysWindows = listOf(
            7 to LocalizedStrings.getLocalizedString("7 дней"),
            30 to LocalizedStrings.getLocalizedString("30 дней"),
            0 to LocalizedStrings.getLocalizedString("Всё"),
        )
        // The current window comes from statsDays.intValue. DaySetter is remembered with no key,
        // so it keeps the first MutableIntState it received, and the caller must pass the same
        // state object on every recomposition.
        UiComponents.SegmentedOptions(
            daysWindows,
            statsDays.intValue,
            onSelect = remember { DaySetter(statsDays, 1) },
        )
        // Read once here so the data branch below can use a smart-cast non-null value.
        val studioData = stats.value?.data
        // Branch order matters. A null result means loading and shows a placeholder.
        // StatsUnavailableException is tested before the general error case, so it gets its own
        // notice instead of a retry. Data is shown only when there is no error. A result with
        // neither error nor data draws nothing.
        when {
            stats.value == null -> Box(
                Modifier.fillMaxWidth().height(160.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(LocalizedStrings.getLocalizedString("Считаю…"), color = palette.textSecondary)
            }
            stats.value?.error is StatsUnavailableException -> UiComponents.StatsUnavailableNotice()
            // The error text comes from UiComponents.errorMessage and falls back to an empty
            // string. RetryAction is remembered once with the statsReload state.
            stats.value?.error != null -> UiComponents.ErrorState(
                LocalizedStrings.getLocalizedString("Студия не открылась"),
                stats.value?.error?.let { UiComponents.errorMessage(it) } ?: "",
                LocalizedStrings.getLocalizedString("Повторить"),
                remember { RetryAction(statsReload, 19) },
            )
            // The counters card and the funnel card both draw from the same studioData snapshot.
            studioData != null -> {
                AppComponents.SectionCard(contentPadding = 16.dp) { StatsCounters(palette, studioData) }
                AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Воронка"))
                AppComponents.SectionCard(contentPadding = 0.dp) { StatsFunnel(studioData, palette) }
            }
            else -> {}
        }

        // Reach — who can see this listing.
        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Кто видит"))
        // With no listing the value defaults to "private". The option group still shows a
        // selection, and the store hint and the settings card below stay hidden.
        val reachNow = listing?.visibility ?: "private"
        val reachOptions = listOf(
            "private" to LocalizedStrings.getLocalizedString("Только я"),
            "link" to LocalizedStrings.getLocalizedString("По ссылке"),
            "store" to LocalizedStrings.getLocalizedString("В Store"),
        )
        // Options are disabled while reachSaving is true, so a second change cannot start during a
        // save.
        val reachEnabled = !reachSaving.value
        // Keyed on reachNow, so a new ReachChangeAction is built whenever the current visibility
        // changes and always carries the current value. The three MutableStates are shared
        // holders, so they are not keys.
        val onReach = remember(reachNow, userId, appName, scope) {
            ReachChangeAction(reachNow, userId, appName, scope, reachError, reachPending, reachSaving)
        }
        // The selection is matched by key, so reachNow must be one of "private", "link" or "store"
        // to highlight an option.
        UiComponents.SegmentedOptions(reachOptions, reachNow, reachEnabled, onReach)
        if (listing != null) {
            // visibilityBadge turns visibility, review and moderation into a text and colour pair,
            // which is destructured here.
            val (badgeText, badgeColor) = UiComponents.visibilityBadge(listing.visibility, listing.review, listing.moderation)
            Text(
                badgeText,
                Modifier.padding(horizontal = 4.dp),
                color = badgeColor,
                style = createTextStyle(AppComponents.labelSmall),
            )
        }
        // The hint appears only for the "store" visibility.
        if (reachNow == "store") {
            Text(
                LocalizedStrings.getLocalizedString("После проверки появится в каталоге"),
                Modifier.padding(horizontal = 4.dp),
                color = palette.textSecondary,
                style = createTextStyle(AppComponents.labelSmall),
            )
        }
        // Copied to a local so the null check smart-casts. The text is drawn in the accent colour
        // under the options.
        val reviewErr = reachError.value
        if (reviewErr != null) {
            Text(
                reviewErr,
                Modifier.padding(horizontal = 4.dp),
                color = palette.accent,
                style = createTextStyle(AppComponents.labelSmall),
            )
        }
        // Extra reach settings need an existing listing and a non-private visibility.
        // ReachSettings shares the same saving, error and pending states as the option group.
        if (listing != null && reachNow != "private") {
            AppComponents.SectionCard(contentPadding = 0.dp) {
                ReachSettings(listing, scope, userId, reachNow, palette, reachSaving, reachError, reachPending)
            }
        }

        // Link — single card, content depends on visibility state.
        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Ссылка"))
        // The link card is always drawn, even when listing is null, and receives the derived
        // reachNow rather than the raw visibility.
        AppComponents.SectionCard(contentPadding = 0.dp) {
            LinkCard(listing, reachNow, context, appName, userId)
        }

        // Falls back to an empty list while stats are loading, have failed or carry no data. The
        // versions section is then omitted entirely, not shown empty.
        val versions = stats.value?.data?.versions ?: emptyList()
        if (versions.isNotEmpty()) {
            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Версии"))
            AppComponents.SectionCard(contentPadding = 0.dp) { VersionList(palette, versions) }
        }

        // Delete — destructive, separated by spacing.
        Text(
            LocalizedStrings.getLocalizedString("Удалить приложение"),
            Modifier.fillMaxWidth()
                .clickable(onClick = remember { ResetStateAction(confirmDelete, 10) })
                .padding(vertical = 12.dp)
                .testTag("studio-delete"),
            color = palette.accent,
            textAlign = TextAlign.Center,
            style = createTextStyle(AppComponents.labelLarge),
        )
    }

    // ─── Help card ───────────────────────────────────────────────────────────

    @Composable
    internal fun ColumnScope.renderKitScreen(
        secondName: String?,
        people: List<Person>,
        palette: ColorPalette,
        videoOn: MutableState<Boolean>,
        backupId: MutableState<String?>,
        pillsOn: MutableState<Boolean>,
        pillTimes: MutableState<Set<String>>,
        notifyMissed: MutableState<Boolean>,
        pressureOn: MutableState<Boolean>,
        shoppingOn: MutableState<Boolean>,
        picks: MutableState<List<KitPick>>,
        crisis: MutableState<KitCrisis?>,
        addPickOpen: MutableState<Boolean>,
    ) {
        // Video
        cardRow(
            LocalizedStrings.getLocalizedString("Видео одной кнопкой"),
            if (videoOn.value) {
                // The subtitle exists only while video is on. When a second name is given it fills
                // the {0} slot of the longer phrase.
                if (secondName != null) {
                    LocalizedStrings.getLocalizedString("сначала мне, потом — {0}", secondName)
                } else {
                    LocalizedStrings.getLocalizedString("сначала мне")
                }
            } else null,
            videoOn.value,
            "help.video",
            remember { ToggleSetter(videoOn, 13) },
        )
        // The backup row needs video to be on and at least one person. With an empty list nothing
        // is drawn, even if video is on.
        if (videoOn.value && people.isNotEmpty()) {
            Text(
                LocalizedStrings.getLocalizedString("Не отвечу — звонить:"),
                Modifier.padding(horizontal = 14.dp),
                color = palette.textSecondary,
                style = TextStyle(
                    fontSize = 15.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            // Horizontally scrollable, so a long list of people does not squeeze the chips.
            Row(
                Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The "nobody" chip is selected exactly when backupId is null.
                cardChip(
                    LocalizedStrings.getLocalizedString("никому"),
                    backupId.value == null,
                    remember { HelpStateAction(backupId, 6) },
                )
                for (person in people) {
                    // First word of the name only.
                    val label = person.name.split(" ").first()
                    // Selected when backupId equals this person's id. split always returns at
                    // least one element, so first() cannot throw. "Anna Lee" gives "Anna", and a
                    // name starting with a space gives an empty label. The action is keyed on
                    // person.
                    cardChip(label, backupId.value == person.id, remember(person) { PickBackupAction(person, backupId, 6) })
                }
            }
        }

        // Pills
        HorizontalDivider(color = palette.divider)
        cardRow(
            LocalizedStrings.getLocalizedString("Таблетки"),
            if (pillsOn.value) {
                // HH:MM strings with zero padding sort correctly as text: {"21:00","08:00"}
                // becomes "08:00", the joining word, then "21:00". The missed-dose note is
                // appended only when notifyMissed is on. An empty set gives an empty time part.
                pillTimes.value.sorted().joinToString(" " + LocalizedStrings.getLocalizedString("и") + " ") +
                    if (notifyMissed.value) " · " + LocalizedStrings.getLocalizedString("мне — если пропустит") else ""
            } else null,
            pillsOn.value,
            "help.pills",
            remember { ToggleSetter(pillsOn, 14) },
        )
        // The time chips and the notify row appear only while pills are on.
        if (pillsOn.value) {
            Row(
                Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A fixed set of five times. A chip is selected when its time is in pillTimes. A
                // stored time outside this list still appears in the summary above but has no
                // chip.
                for (t in listOf("08:00", "09:00", "13:00", "18:00", "21:00")) {
                    // Each TimeToggle is keyed on its time string, so every chip keeps its own
                    // action across recompositions.
                    cardChip(t, t in pillTimes.value, remember(t) { TimeToggle(t, pillTimes, 1, false) })
                }
            }
            // A nested toggle with no subtitle. It affects the summary line of the pills row
            // above.
            cardRow(
                LocalizedStrings.getLocalizedString("Пропустит — сообщить мне"),
                null,
                notifyMissed.value,
                "help.notify",
                remember { ToggleSetter(notifyMissed, 15) },
            )
        }

        // Pressure
        HorizontalDivider(color = palette.divider)
        // A plain toggle with no subtitle.
        cardRow(
            LocalizedStrings.getLocalizedString("Давление утром"),
            null,
            pressureOn.value,
            "help.pressure",
            remember { ToggleSetter(pressureOn, 16) },
        )

        // Shopping
        HorizontalDivider(color = palette.divider)
        // The subtitle is shown only while shopping is on.
        cardRow(
            LocalizedStrings.getLocalizedString("Покупки"),
            if (shoppingOn.value) LocalizedStrings.getLocalizedString("пишет вам в чат") else null,
            shoppingOn.value,
            "help.shopping",
            remember { ToggleSetter(shoppingOn, 17) },
        )

        // A card per pick.
        for (pick in picks.value) {
            // A divider precedes each pick card, matching the dividers between the fixed rows.
            HorizontalDivider(color = palette.divider)
            // key(pick.id) ties each card's composition state to the pick's id, so removing or
            // reordering picks does not move state onto the wrong card.
            key(pick.id) {
                // Cards are enabled only while crisis is null. PickCardAction is rebuilt when the
                // pick changes and receives the shared picks list state.
                CallUiComponents.PickCard(pick, crisis.value == null, remember(pick) { PickCardAction(8, picks, pick) })
            }
        }
        // Closes the last section before the add button.
        HorizontalDivider(color = palette.divider)
        // Enabled only when there is no crisis and fewer than 8 picks: 7 picks leave it enabled, 8
        // disable it.
        CallUiComponents.AddPickButton(
            crisis.value == null && picks.value.size < 8,
            remember { HelpStateAction(addPickOpen, 7) },
        )
    }

    // ─── Team calls sheet ────────────────────────────────────────────────────

    @Composable
    internal fun ColumnScope.renderCallsScreen(
        onClose: () -> Unit,
        palette: ColorPalette,
        scope: CoroutineScope,
        teamId: String,
        codeState: MutableState<CallCode?>,
        clipboard: ClipboardManager,
        message: MutableState<String?>,
        secondsLeft: MutableIntState,
        loading: MutableState<Boolean>,
        loadError: MutableState<String?>,
        devices: MutableState<List<CallDevice>>,
        devicesLoading: MutableState<Boolean>,
        devicesError: MutableState<String?>,
    ) {
        // The header passes onClose straight through, so closing is left to the caller.
        TeamScreens.SheetHeader(LocalizedStrings.getLocalizedString("Устройства для звонков"), onClose)
        Text(
            LocalizedStrings.getLocalizedString("Подключите Созвон — звонки команды придут на телефон или компьютер"),
            color = palette.textSecondary,
            style = createTextStyle(AppComponents.labelLarge),
        )
        // Three states in priority order: a code is present, an error with no code, and otherwise
        // loading. An existing code hides loadError even if an error is set.
        val code = codeState.value
        if (code != null) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Two equal-weight QR tiles. The first encodes the download URL, the second the
                // connect URL, each with its own caption, description and test tag.
                QrCodes.QrTile(
                    code.downloadUrl,
                    LocalizedStrings.getLocalizedString("1 · Скачать Созвон"),
                    LocalizedStrings.getLocalizedString("QR: скачать Созвон"),
                    "team.calls.qr.download",
                    Modifier.weight(1f),
                )
                QrCodes.QrTile(
                    code.connectUrl,
                    LocalizedStrings.getLocalizedString("2 · Подключить"),
                    LocalizedStrings.getLocalizedString("QR: подключить Созвон"),
                    "team.calls.qr.connect",
                    Modifier.weight(1f),
                )
            }
            // Centred column with the manual-entry prompt, the code, the countdown and the refresh
            // button.
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    LocalizedStrings.getLocalizedString("Или введите код в Созвоне"),
                    color = palette.textSecondary,
                    style = createTextStyle(AppComponents.labelSmall),
                )
                // copy replaces the font family with Monospace and the letter spacing with 2.sp,
                // so only the size and weight of the base style remain.
                val codeStyle = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.02).em,
                ).copy(fontFamily = FontFamily.Monospace, letterSpacing = 2.sp)
                // Tapping the code copies it.
                Text(
                    code.code,
                    Modifier.clip(RoundedCornerShape(12.dp))
                        .clickable(onClick = remember(clipboard, code) { CopyCodeAction(clipboard, code, message, 8) })
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .testTag("team.calls.code"),
                    color = palette.textPrimary,
                    style = codeStyle,
                )
                // Clamped so an overdue countdown shows 0:00. Seconds are zero-padded: 125 becomes
                // "2:05", 59 becomes "0:59".
                val left = secondsLeft.intValue.coerceAtLeast(0)
                Text(
                    LocalizedStrings.getLocalizedString(
                        "Код действует ещё {0}",
                        "${left / 60}:" + (left % 60).toString().padStart(2, '0'),
                    ),
                    Modifier.testTag("team.calls.left"),
                    color = palette.textSecondary,
                    style = createTextStyle(AppComponents.labelSmall),
                )
                // The label switches to the preparing text while loading, and the button is
                // disabled then. CodeRequest is keyed on scope and teamId and writes back into the
                // loading, error, code and countdown states.
                TeamScreens.SmallButton(
                    if (loading.value) {
                        LocalizedStrings.getLocalizedString("Готовим код…")
                    } else {
                        LocalizedStrings.getLocalizedString("Обновить код")
                    },
                    false,
                    Modifier.testTag("team.calls.refresh"),
                    !loading.value,
                    remember(scope, teamId) { CodeRequest(scope, teamId, loading, loadError, codeState, secondsLeft, 4) },
                )
            }
        } else if (loadError.value != null) {
            // Shown only when there is no code yet. It uses the warning colour, not the error
            // colour used for message below.
            Text(
                loadError.value ?: "",
                Modifier.fillMaxWidth(),
                color = palette.warning,
                textAlign = TextAlign.Center,
                style = createTextStyle(AppComponents.labelLarge),
            )
            // The retry button builds its own CodeRequest with the same states, so a successful
            // retry fills codeState and moves the sheet into the code branch.
            AppComponents.PrimaryButton(
                if (loading.value) {
                    LocalizedStrings.getLocalizedString("Готовим код…")
                } else {
                    LocalizedStrings.getLocalizedString("Повторить")
                },
                modifier = Modifier.testTag("team.calls.retry"),
                onClick = remember(scope, teamId) { CodeRequest(scope, teamId, loading, loadError, codeState, secondsLeft, 5) },
            )
        } else {
            // The placeholder is shown when there is neither a code nor an error, which is the
            // case before the first request finishes.
            Text(
                LocalizedStrings.getLocalizedString("Готовим код…"),
                Modifier.fillMaxWidth().padding(vertical = 24.dp),
                color = palette.textSecondary,
                textAlign = TextAlign.Center,
                style = createTextStyle(AppComponents.labelLarge),
            )
        }
        // Drawn below the code area in every branch. The same message state is written by the copy
        // action and handed to ConnectedDevices.
        val messageText = message.value
        if (messageText != null) {
            Text(
                messageText,
                Modifier.fillMaxWidth(),
                color = palette.error,
                textAlign = TextAlign.Center,
                style = createTextStyle(AppComponents.labelSmall),
            )
        }
        AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("Подключённые устройства"))
        // The device list owns its loading and error display through the states passed in, and
        // shares scope, teamId and message with the rest of the sheet.
        AppComponents.SectionCard(contentPadding = 0.dp) {
            ConnectedDevices(palette, devices, devicesLoading, devicesError, scope, teamId, message)
        }
    }
}
