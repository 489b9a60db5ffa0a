package app.lira

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.invite.BackgroundTask
import app.onboarding.UiCallback
import org.json.JSONObject

/**
 * What the Lira chat screen (app.ui ChatScreen) reads and does: the chat, plan and attachment state
 * that LiraManager keeps, and the actions of the screen's buttons.
 */
object ChatStore {
    /** Whether the chat overlay is open. */
    val isOpen = mutableStateOf(false)

    /** Whether the list of chats (threads) is shown. */
    val chatListOpen = mutableStateOf(false)

    /** Set while the thread list loads for the chats sheet. */
    val threadsLoading = mutableStateOf<Any?>(false)

    /** Bumped when a plan card changes in place, so the screen scrolls to it. */
    val revisionState = mutableIntStateOf(0)

    /** The composer's text as last typed, and whether the composer has focus. */
    var draft = ""
    var inputActive = false

    var appContext: Context?
        get() = LiraManager.appContext
        set(value) { LiraManager.appContext = value }

    val messages: List<LiraChatMessage> get() = LiraManager.visibleMessages()
    val eventsState get() = LiraManager.tools
    val isBusy: Boolean get() = LiraManager.isSendingMessage()
    val statusState get() = LiraManager.statusText
    val attachments: List<LocalAttachment> get() = LiraManager.pendingActionList()
    val avatarState get() = LiraManager.avatarState
    val assistantName: String get() = LiraManager.userName()
    val planResultsState get() = LiraManager.itemStates
    val planResults: Map<String, AckRelay> get() = LiraManager.currentItemStates()
    val replacedPlans get() = LiraManager.replacedPlans
    val calendarEventsState get() = LiraManager.calendars
    val revision: Int get() = revisionState.intValue

    fun prefs(): SharedPreferences? = LiraManager.preferences

    /** The screen was opened: keep the application context and load the history once. */
    fun attach(context: Context) {
        appContext = context.applicationContext
        LiraManager.refreshChat(false)
    }

    /** Sends the composer's text with the queued attachments; the text is cleared once it goes. */
    fun send(input: MutableState<String>) {
        LiraManager.sendMessage(input.value)
        if (LiraManager.isSendingMessage()) input.value = ""
    }

    /** A dictated message is sent like a typed one. */
    fun sendVoice(text: String) = LiraManager.sendMessage(text)

    /** A choice in a message builds a vibe from its prompt: the chat closes and the builder takes it. */
    fun runAction(prompt: String) {
        isOpen.value = false
        UiCallback(14).invoke(prompt)
    }

    fun saveDraft(text: String, focused: Boolean) {
        // Typing counts as activity for the avatar, as any tap does.
        if (text != draft || focused != inputActive) LiraManager.markActivity()
        draft = text
    }

    fun setInputActive(context: Context, active: Boolean) {
        if (appContext == null) appContext = context.applicationContext
        inputActive = active
    }

    fun onScreenShown() {
        LiraManager.hidden.value = false
        LiraManager.markActivity()
    }

    fun onScreenHidden() {
        LiraManager.hidden.value = true
    }

    /** Open errands and plan states are fetched again. */
    fun refreshPlans() = ErrandRegistry.sync()

    fun openChatList() {
        chatListOpen.value = true
        threadsLoading.value = true
        LiraManager.networkExecutor.execute(BackgroundTask(1) { threadsLoading.value = false })
    }

    /** A new thread is made on the server and selected. */
    fun newChat() = LiraManager.networkExecutor.execute(BackgroundTask(2, null))

    fun scheduleCall(plan: LiraPlanCard) = CaseAction(plan, 2).invoke()
    fun callNow(plan: LiraPlanCard) = CaseAction(plan, 3).invoke()
    fun confirm(plan: LiraPlanCard) = CaseAction(plan, 4).invoke()
    fun openCallProgress(plan: LiraPlanCard) = CaseAction(plan, 0).invoke()
    fun openRideProgress(plan: LiraPlanCard) = CaseAction(plan, 1).invoke()
    fun openDetails(plan: LiraPlanCard) = CaseAction(plan, 5).invoke()

    /** Asks the plan's code path to send an SMS code to [phone]. */
    fun requestCode(plan: LiraPlanCard, phone: MutableState<String>, codeSent: MutableState<Boolean>, error: MutableState<String?>) {
        val path = plan.codePath ?: return
        val number = phone.value.filter { it.isDigit() || it == '+' }
        LiraManager.networkExecutor.execute {
            val result = runCatching { LiraManager.request(body = JSONObject().put("phone", number), method = "POST", path = path) }
            LiraManager.mainHandler.post {
                codeSent.value = result.isSuccess || codeSent.value
                error.value = result.exceptionOrNull()?.let { LiraManager.errorMessage(it) }
            }
        }
    }

    /** Confirms a booking with the SMS code; the outcome is applied like any plan confirmation. */
    fun book(plan: LiraPlanCard, code: String) {
        if (LiraManager.currentItemStates()[plan.id] == AckRelay.Confirming) return
        LiraManager.setItemState(plan.id, AckRelay.Confirming)
        LiraManager.markActivity()
        val body = JSONObject().put("plan_hash", plan.planHash).put("code", code.trim())
        LiraManager.backgroundExecutor.execute {
            val result = runCatching<Any?> { LiraManager.request(body = body, method = "POST", path = plan.confirmPath) }
            LiraManager.mainHandler.post(SyncHelpers(result, plan, 0))
        }
    }
}
