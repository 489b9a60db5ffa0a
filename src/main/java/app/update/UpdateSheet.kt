package app.update

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.components.SecondaryButton
import app.install.InstallPermissionAction
import app.ui.LocalizedStrings
import app.ui2.AppComponents.PrimaryButton
import app.ui2.AppComponents.body as BodySpec
import app.ui2.AppComponents.caption as SmallSpec
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.NavigationActions
import app.ui2.createTextStyle

/**
 * The update sheet that the update dialog (UpdateDialog) shows: its body stands here, moved from
 * ScreenContent2, whose other contents belong to another version of the app and stay out of the build.
 */
class UpdateSheet(
    val first: Any?,
    val colors: ColorPalette,
    val second: Any?,
    val third: Any?,
) : Function3<ColumnScope, Composer, Int, Unit> {

    /**
     * Update sheet (ScreenContent2's kind 8, which reaches it through else). Slots: first = release,
     * second = state, third = activity.
     */
    constructor(
        colors: ColorPalette,
        release: Release,
        state: DownloadState,
        activity: Activity?,
    ) : this(release, colors, state, activity)

    private val content: @Composable () -> Unit = { updateSheet() }

    // A composable lambda compiles to (Composer, Int) -> Unit, so it is run in that form here.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) =
        (content as (Composer, Int) -> Unit).invoke(composer, 0)

    @Composable
    private fun updateSheet() {
        val release = first as Release
        val state = second as DownloadState
        val activity = third as Activity?
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp)
                .testTag("update.sheet"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                LocalizedStrings.getLocalizedString("\u0415\u0441\u0442\u044c \u043d\u043e\u0432\u0430\u044f \u0432\u0435\u0440\u0441\u0438\u044f"),
                color = colors.text,
                style = TextStyle(
                    fontSize = 19.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = (-0.01).em,
                ),
            )
            Text(
                LocalizedStrings.getLocalizedString("Nimbus {0} \u00b7 \u0441\u0431\u043e\u0440\u043a\u0430 {1}", release.version, release.build),
                color = colors.textSecondary,
                style = createTextStyle(BodySpec),
            )
            // Release notes appear only in the Offer and Ready states and only when they contain
            // non-whitespace text. Download, install and failure views never show them.
            if (!release.notes.isBlank() && (state == DownloadState.Offer || state == DownloadState.Ready)) {
                Text(
                    LocalizedStrings.getLocalizedString("\u0427\u0442\u043e \u043d\u043e\u0432\u043e\u0433\u043e"),
                    color = colors.text,
                    style = TextStyle(
                        fontSize = 17.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                // Notes are capped at 200dp high and scroll beyond that, so long notes cannot push
                // the buttons off the sheet.
                Column(
                    Modifier
                        .heightIn(max = 200.dp)
                        .verticalScroll(rememberScrollState())
                        .testTag("update.notes"),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // Blank lines are dropped. Trimming the whole text first removes leading and
                    // trailing empty lines.
                    release.notes.trim().lines().filter { it.isNotBlank() }.forEach { line ->
                        // Lines starting with a bullet are drawn as bullet rows.
                        val bullet = line.trim().substringAfter("\u2022")
                            .takeIf { line.trim().startsWith("\u2022") }
                            ?.trim()
                        // "  • Faster sync" becomes a bullet row with "Faster sync". "Fix • crash"
                        // does not start with the bullet, so it is drawn unchanged as plain text.
                        // Non-bullet lines keep their own inner indentation.
                        if (bullet == null) {
                            Text(line, color = colors.textSecondary, style = createTextStyle(BodySpec))
                        } else {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Text("\u2022", color = colors.textSecondary, style = createTextStyle(BodySpec))
                                Text(
                                    bullet,
                                    Modifier.weight(1f),
                                    color = colors.textSecondary,
                                    style = createTextStyle(BodySpec),
                                )
                            }
                        }
                    }
                }
            }
            when (state) {
                DownloadState.Offer -> {
                    PrimaryButton(
                        LocalizedStrings.getLocalizedString("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c||\u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435"),
                        modifier = Modifier.testTag("update.go"),
                        onClick = UpdateSheetAction(19),
                    )
                    SecondaryButton(LocalizedStrings.getLocalizedString("\u041f\u043e\u0437\u0436\u0435"), onClick = UpdateSheetAction(22))
                }
                DownloadState.Downloading, DownloadState.Verifying -> {
                    // Both byte counters are read during composition, so the bar and label
                    // recompose as the download advances.
                    val total = AppUpdater.totalBytes.longValue
                    val downloaded = AppUpdater.downloadedBytes.longValue
                    // The determinate bar is used only when the total size is known to be
                    // positive. Otherwise an indeterminate bar runs and the label shows only the
                    // downloaded amount.
                    if (total > 0L) {
                        LinearProgressIndicator(
                            progress = DownloadProgress(downloaded, total),
                            modifier = Modifier.fillMaxWidth().height(4.dp),
                            color = colors.accent,
                            trackColor = colors.track,
                        )
                    } else {
                        LinearProgressIndicator(
                            Modifier.fillMaxWidth().height(4.dp),
                            color = colors.accent,
                            trackColor = colors.track,
                        )
                    }
                    // Verifying takes precedence in the label over any byte counts, even though
                    // the bar above still reflects them.
                    Text(
                        if (state == DownloadState.Verifying) {
                            LocalizedStrings.getLocalizedString("\u041f\u0440\u043e\u0432\u0435\u0440\u044f\u044e \u0444\u0430\u0439\u043b\u2026")
                        } else if (total > 0L) {
                            LocalizedStrings.getLocalizedString(
                                "\u0421\u043a\u0430\u0447\u0430\u043d\u043e {0} \u0438\u0437 {1} \u041c\u0411",
                                UpdateDialog.formatMegabytes(downloaded),
                                UpdateDialog.formatMegabytes(total),
                            )
                        } else {
                            LocalizedStrings.getLocalizedString("\u0421\u043a\u0430\u0447\u0430\u043d\u043e {0} \u041c\u0411", UpdateDialog.formatMegabytes(downloaded))
                        },
                        color = colors.textSecondary,
                        style = createTextStyle(SmallSpec),
                    )
                    SecondaryButton(LocalizedStrings.getLocalizedString("\u041e\u0442\u043c\u0435\u043d\u0430"), onClick = UpdateSheetAction(23))
                }
                DownloadState.NeedPermission -> {
                    Text(
                        LocalizedStrings.getLocalizedString("Android \u043f\u043e\u043f\u0440\u043e\u0441\u0438\u0442 \u0440\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c Nimbus \u0443\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u0442\u044c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f. \u0412\u043a\u043b\u044e\u0447\u0438\u0442\u0435 \u00ab\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u0438\u0437 \u044d\u0442\u043e\u0433\u043e \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430\u00bb \u0438 \u0432\u0435\u0440\u043d\u0438\u0442\u0435\u0441\u044c \u2014 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0430 \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u0441\u044f."),
                        color = colors.text,
                        style = createTextStyle(BodySpec),
                    )
                    PrimaryButton(
                        LocalizedStrings.getLocalizedString("\u0420\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0443"),
                        onClick = InstallPermissionAction(activity, 1),
                    )
                    SecondaryButton(LocalizedStrings.getLocalizedString("\u041f\u043e\u0437\u0436\u0435"), onClick = UpdateSheetAction(24))
                }
                DownloadState.Ready -> {
                    PrimaryButton(
                        LocalizedStrings.getLocalizedString("\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c"),
                        modifier = Modifier.testTag("update.install"),
                        onClick = UpdateSheetAction(25),
                    )
                    SecondaryButton(LocalizedStrings.getLocalizedString("\u041f\u043e\u0437\u0436\u0435"), onClick = UpdateSheetAction(26))
                }
                DownloadState.Installing -> {
                    LinearProgressIndicator(
                        Modifier.fillMaxWidth().height(4.dp),
                        color = colors.accent,
                        trackColor = colors.track,
                    )
                    Text(
                        LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0432\u0430\u044e \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0449\u0438\u043a Android\u2026"),
                        color = colors.textSecondary,
                        style = createTextStyle(SmallSpec),
                    )
                    // The button to reopen the installer appears only when the updater reports it
                    // can be reopened. Otherwise Installing shows only progress, with no way to
                    // dismiss.
                    if (AppUpdater.installerReopenable.value) {
                        SecondaryButton(
                            LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0449\u0438\u043a \u0435\u0449\u0451 \u0440\u0430\u0437"),
                            onClick = UpdateSheetAction(27),
                        )
                    }
                }
                // Idle offers nothing: the dialog shows only with a release.
                DownloadState.Idle -> {}
                DownloadState.Failed -> {
                    // The failure view shows the updater's stored error text as-is.
                    Text(AppUpdater.errorMessage.value, color = colors.danger, style = createTextStyle(BodySpec))
                    PrimaryButton(
                        LocalizedStrings.getLocalizedString("\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"),
                        onClick = UpdateSheetAction(20),
                    )
                    SecondaryButton(LocalizedStrings.getLocalizedString("\u041f\u043e\u0437\u0436\u0435"), onClick = UpdateSheetAction(21))
                }
            }
        }
    }
}

/** A button of the update sheet: NavigationActions [kind] (19-27). */
private fun UpdateSheetAction(kind: Int): () -> Unit = { NavigationActions(kind).invoke() }
