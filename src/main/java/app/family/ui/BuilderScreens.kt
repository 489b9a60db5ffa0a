package app.family.ui

import app.tour.VoiceBuilderRoute
import app.ui.TourScreens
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.paywall.BuildProgressBar
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.LocalizedStrings
import app.ui.SheetColumn
import app.ui2.AppComponents
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import app.webview.js.WebViewSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The vibe builder over the tabs (the root's builder): describe the vibe (BuilderContent2) and build it (BuilderContent's
 * footer), look at the built prototype with its marks, refine it, put it on the phone, and from
 * there publish its Telegram bot (PublishButton, PublishDialog); coding agents get their MCP token.
 */
object BuilderScreens {
    /** The colour of an error hint. */
    val errorColor: Color @Composable get() = LocalAppTheme.current.bad

    /** A small muted (or [color]) note, [centered] under a button. */
    @Composable
    @JvmStatic
    @JvmName("HintText")
    fun HintText(text: String, color: Color = Color.Unspecified, centered: Boolean = false) {
        val theme = LocalAppTheme.current
        Text(
            text, Modifier.fillMaxWidth(), color = if (color == Color.Unspecified) theme.muted else color,
            textAlign = if (centered) TextAlign.Center else null, style = createTextStyle(AppComponents.bodySmall),
        )
    }

    /** The line a failed builder call shows: a server code in words (never the bare code), else the failure's own message. */
    @JvmStatic
    fun errorText(e: Throwable): String {
        val code = (e as? ErrorCodeException)?.detail
        return when {
            code == "DRAFT_NOT_FOUND" -> LocalizedStrings.getLocalizedString("Черновик не найден")
            !code.isNullOrEmpty() && e.message == code -> LocalizedStrings.getLocalizedString("Не получилось — попробуйте ещё раз")
            else -> e.message ?: LocalizedStrings.getLocalizedString("Ошибка")
        }
    }

    /**
     * The root's builder ([open]: the Store's "Собрать свой" and a prompt sent to it, PendingTextSync),
     * with the [prompt] handed to it; a draft handed over ([draft]: a remix, a draft push, through
     * PendingFieldsSync; or AppState.stateFlow: a fix of one's own vibe) opens the builder on it.
     */
    @Composable
    @JvmStatic
    fun Builder(prompt: MutableState<String?>, draft: MutableState<String?>, open: MutableState<Boolean>) {
        val handed = draft.value
        LaunchedEffect(handed) {
            if (handed != null) {
                AppState.stateFlow.value = handed
                draft.value = null
            }
        }
        // The builder takes the id from AppState.stateFlow (PendingValueFlush).
        val pending = AppState.stateFlow.value
        LaunchedEffect(pending) { if (pending != null) open.value = true }
        if (open.value) BuilderScreen(prompt) { open.value = false }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun BuilderScreen(prompt: MutableState<String?>, onClose: () -> Unit) {
        val theme = LocalAppTheme.current
        val vm = remember { BuilderViewModel() }
        // The drafts load once; leaving the builder stops its executors.
        DisposableEffect(vm) { ViewModelCallback(vm, 0).invoke(this) as DisposableEffectResult }
        LaunchedEffect(AppState.stateFlow.value, PendingValueFlush(vm, null) as suspend CoroutineScope.() -> Unit)
        // A prompt sent to the builder fills its field once.
        LaunchedEffect(prompt.value) { prompt.value?.let { vm.setPrompt(it); prompt.value = null } }
        val close = { AppState.stateFlow.value = null; onClose() }
        BackHandler(onBack = close)
        val items = remember { mutableStateOf<Any?>(emptyList<Any>()) }
        val selection = remember { mutableStateOf<Any?>(null) }
        Column(Modifier.fillMaxSize().background(theme.background).testTag("builder")) {
            // The builder's tips (tour.json "builder.voice", "builder.brain"), one a visit.
            TourScreens.showScreen(VoiceBuilderRoute.voiceBuilderRoute, true)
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
                    val agents = remember { mutableStateOf(false) }
                    AppComponents.TextLink(LocalizedStrings.getLocalizedString("Подключить агента"), Modifier.testTag("builder-agents")) { agents.value = true }
                    if (agents.value) AgentsSheet { agents.value = false }
                }
            } else {
                Prototype(vm)
            }
        }
        // The free builds ran out (TaggedRunnable 3): the paywall; dismissing it is ActionRunnable 5, building ActionRunnable 6.
        vm.pendingId.value?.let { signInFirst -> BuildProgressBar.Paywall(signInFirst, { vm.pendingId.value = null }) { vm.generate() } }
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

    /**
     * Coding agents that build vibes through MCP: pick the agent, issue its token (loadConnection)
     * and copy the setup command with it (CardRenderer 0), shown once; the connected agents' tokens, each with
     * its revoke. Reached from the builder and from "me" > "Агенты".
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun AgentsSheet(onDismiss: () -> Unit) {
        val palette = LocalAppTheme.current
        val clipboard = LocalClipboardManager.current
        val scope = rememberCoroutineScope()
        val agentState = remember { mutableStateOf(Event.CLAUDE) }
        val tokenState = remember { mutableStateOf<FreshToken?>(null) }
        val issuing = remember { mutableStateOf(false) }
        val ready = remember { mutableStateOf(false) }
        val errorState = remember { mutableStateOf<String?>(null) }
        val copied = remember { mutableStateOf<Any?>(null) }
        val connected = remember { mutableStateOf<Any?>(emptyList<AgentToken>()) }
        // The connected agents' tokens, again once a token is issued.
        LaunchedEffect(tokenState.value) { connected.value = withContext(Dispatchers.IO, AgentTokenListFetcher(2, null) as suspend CoroutineScope.() -> Any?) }
        ModalBottomSheet(onDismissRequest = onDismiss, containerColor = palette.background) {
            SheetColumn {
                Text(LocalizedStrings.getLocalizedString("\u0410\u0433\u0435\u043d\u0442\u044b"), Modifier.testTag("me.agents.sheet"), color = palette.text, style = createTextStyle(AppComponents.title))
                Text(
                    LocalizedStrings.getLocalizedString("Claude Code, Codex \u0438 \u0434\u0440\u0443\u0433\u0438\u0435 \u0430\u0433\u0435\u043d\u0442\u044b \u0441\u043e\u0431\u0438\u0440\u0430\u044e\u0442 \u0432\u0430\u0439\u0431\u044b \u0447\u0435\u0440\u0435\u0437 MCP Vibe do \u2014 \u043e\u0442 \u0432\u0430\u0448\u0435\u0433\u043e \u0438\u043c\u0435\u043d\u0438, \u0432 \u0432\u0430\u0448\u0443 \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0443. \u0421\u043e\u0431\u0440\u0430\u043d\u043d\u044b\u0439 \u0432\u0430\u0439\u0431 \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044f \u043d\u0430 \u0433\u043b\u0430\u0432\u043d\u043e\u0439. \u0422\u043e\u043a\u0435\u043d \u0434\u0430\u0451\u0442 \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0431\u043e\u0440\u043a\u0443 \u0432\u0430\u0439\u0431\u043e\u0432: \u043d\u0438 \u00ab\u041c\u044b\u00bb, \u043d\u0438 \u0437\u0430\u043a\u0430\u0437\u043e\u0432."),
                    color = palette.textMuted, style = createTextStyle(AppComponents.body),
                )
                val labels = listOf("Claude Code", "Codex", LocalizedStrings.getLocalizedString("\u0414\u0440\u0443\u0433\u043e\u0439"))
                AppComponents.Tabs(labels, agentState.value.ordinal, testTag = "me.agents.client") { agentState.value = Event.entries[it] }
                val token = tokenState.value
                if (token != null) {
                    val url = token.mcpUrl
                    val secret = token.token
                    // setup command for the chosen agent
                    val snippet = when (agentState.value.ordinal) {
                        0 -> "claude mcp add --transport http dalnetor " + url +
                            " --header \"Authorization: Bearer " + secret + "\""
                        1 -> "printf '\\n[mcp_servers.dalnetor]\\nurl = \"" + url +
                            "\"\\nhttp_headers = { Authorization = \"Bearer " + secret +
                            "\" }\\n' >> ~/.codex/config.toml"
                        else -> "{\n  \"mcpServers\": {\n    \"dalnetor\": {\n      \"url\": \"" + url +
                            "\",\n      \"headers\": { \"Authorization\": \"Bearer " + secret +
                            "\" }\n    }\n  }\n}"
                    }
                    val card = CardRenderer(0, palette, clipboard, agentState, copied, snippet) as (Any?, Any?, Any?) -> Any?
                    AppComponents.Card { card(this, currentComposer, 0) }
                } else {
                    // While issuing, the label collapses to an ellipsis.
                    val connectLabel = if (issuing.value) "\u2026"
                        else LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0430\u0433\u0435\u043d\u0442\u0430")
                    AppComponents.PrimaryButton(connectLabel, false, Modifier.testTag("me.agents.issue")) {
                        if (!issuing.value) scope.launch { loadConnection(issuing, agentState, tokenState, ready, errorState) }
                    }
                }
                // Each connected agent with its revoke (DispatchLambda 0).
                if ((connected.value as List<AgentToken>).isNotEmpty()) {
                    AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0451\u043d\u043d\u044b\u0435"))
                    AppComponents.Card {
                        for (agent in connected.value as List<AgentToken>) Row(Modifier.fillMaxWidth().testTag("me.agents.token"), verticalAlignment = Alignment.CenterVertically) {
                            Text(agent.name, Modifier.weight(1f), color = palette.text, style = createTextStyle(AppComponents.body))
                            AppComponents.TextLink(LocalizedStrings.getLocalizedString("Отозвать"), Modifier.testTag("me.agents.revoke")) {
                                DispatchLambda(scope, agent, connected, tokenState as MutableState<Any?>, 0).invoke()
                            }
                        }
                    }
                }
                errorState.value?.let { Text(it, color = palette.textMuted, style = createTextStyle(AppComponents.caption)) }
            }
        }
    }
}
