package app.family.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import app.webview.js.WebViewSupport
import kotlinx.coroutines.CoroutineScope

/**
 * The vibe builder over the tabs: describe the vibe (BuilderContent2) and build it (BuilderContent's
 * footer), look at the built prototype with its marks, refine it, put it on the phone, and from
 * there publish its Telegram bot (PublishButton, PublishDialog). A draft id handed over through
 * AppState.stateFlow (a fix of one's own vibe, a remix) opens that draft (PendingValueFlush).
 */
object BuilderScreens {
    /** Whether the builder is open ("Собрать свой" in the Store). */
    @JvmField
    val shown = mutableStateOf(false)

    /** The colour of an error hint. */
    val errorColor: Color @Composable get() = LocalAppTheme.current.bad

    /** A small muted (or [color]) note, [centered] under a button. */
    @Composable
    @JvmStatic
    fun HintText(text: String, color: Color = Color.Unspecified, centered: Boolean = false) {
        val theme = LocalAppTheme.current
        Text(
            text, Modifier.fillMaxWidth(), color = if (color == Color.Unspecified) theme.muted else color,
            textAlign = if (centered) TextAlign.Center else null, style = createTextStyle(AppComponents.bodySmall),
        )
    }

    /** The builder while it is shown or a draft waits for it. */
    @Composable
    @JvmStatic
    fun BuilderHost() {
        if (shown.value || AppState.stateFlow.value != null) BuilderScreen { shown.value = false }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun BuilderScreen(onClose: () -> Unit) {
        val theme = LocalAppTheme.current
        val vm = remember { BuilderViewModel() }
        // The drafts load once; leaving the builder stops its executors.
        DisposableEffect(vm) { ViewModelCallback(vm, 0).invoke(this) as DisposableEffectResult }
        LaunchedEffect(AppState.stateFlow.value, PendingValueFlush(vm, null) as suspend CoroutineScope.() -> Unit)
        val close = { AppState.stateFlow.value = null; onClose() }
        BackHandler(onBack = close)
        val items = remember { mutableStateOf<Any?>(emptyList<Any>()) }
        val selection = remember { mutableStateOf<Any?>(null) }
        Column(Modifier.fillMaxSize().background(theme.background).testTag("builder")) {
            Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = Dimens.screenPadding), verticalAlignment = Alignment.CenterVertically) {
                Text(vm.currentManifest()?.name ?: LocalizedStrings.getLocalizedString("Новый вайб"), Modifier.weight(1f), color = theme.ink, style = createTextStyle(AppComponents.title))
                Box(Modifier.testTag("builder-close")) { AppComponents.IconButton(Icons.Outlined.Close, LocalizedStrings.getLocalizedString("Закрыть"), onClick = close) }
            }
            val project = vm.project.value
            if (project == null) {
                Column(
                    Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Dimens.screenPadding),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) { BuilderContent2(theme, vm, items, selection)(this) }
                Column(Modifier.fillMaxWidth().padding(Dimens.screenPadding), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    BuilderContent(vm, theme, 2)(this)
                }
            } else {
                Prototype(vm)
            }
        }
    }

    /** The built prototype: its version, the page with its marks, refine, put it on the phone, publish. */
    @Composable
    private fun androidx.compose.foundation.layout.ColumnScope.Prototype(vm: BuilderViewModel) {
        val theme = LocalAppTheme.current
        val version = vm.currentBuildVersion()
        val manifest = vm.currentManifest()
        Column(Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            val status = when {
                version == null || version.isGenerating() -> LocalizedStrings.getLocalizedString("собирается")
                version.status == "failed" -> LocalizedStrings.getLocalizedString("не собралось")
                else -> LocalizedStrings.getLocalizedString("прототип")
            }
            HintText("v" + vm.currentVersion() + " · " + status)
            vm.lastError.value?.let { HintText(it, errorColor) }
        }
        Box(Modifier.fillMaxWidth().weight(1f).testTag("builder-preview")) {
            // A long press on the page marks the spot that should change.
            if (version != null && version.isReady() && manifest != null) {
                WebViewSupport.webViewContainer(manifest, Modifier.fillMaxSize(), { target, quote, _ -> vm.addMark(0.0, 0.0, target, quote) })
            }
        }
        Column(Modifier.fillMaxWidth().padding(Dimens.screenPadding), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (mark in vm.currentSteps()) {
                AppComponents.TextInputField(
                    mark.text, { vm.updateMark(mark.withText(it)) },
                    placeholder = LocalizedStrings.getLocalizedString("Что поменять: {0}", mark.quote ?: mark.target), testTag = "builder-mark-" + mark.id,
                )
            }
            if (vm.currentSteps().isNotEmpty()) {
                AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Поправить"), true, Modifier.testTag("builder-refine")) { vm.applyMarks() }
            }
            if (vm.mode.value == BuildStage.Done) {
                TelegramRow(vm)
            } else if (version != null && version.isReady()) {
                AppComponents.PrimaryButton(
                    if (vm.isBusy()) "\u2026" else LocalizedStrings.getLocalizedString("Поставить на телефон"), false, Modifier.testTag("builder-publish"),
                ) { if (!vm.isBusy()) vm.publish() }
            }
        }
    }

    /** The built vibe's Telegram bot: its status row, which opens the publish sheet. */
    @Composable
    private fun TelegramRow(vm: BuilderViewModel) {
        val project = vm.currentProject() ?: return
        val bot = remember(project.id) { mutableStateOf<VibeState?>(null) }
        val open = remember(project.id) { mutableStateOf(false) }
        HintText(LocalizedStrings.getLocalizedString("Вайб на главной. Можно выложить и в Telegram."))
        AppComponents.Card(contentPadding = 0.dp) { PublishButton(bot.value) { open.value = true } }
        if (open.value) {
            PublishDialog(vm.currentManifest()?.name ?: project.prompt, project.id, bot.value, { bot.value = it }) { open.value = false }
        }
    }
}
