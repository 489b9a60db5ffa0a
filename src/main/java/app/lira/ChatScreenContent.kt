@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.lira

import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import app.ui2.Dimens
import android.text.format.DateUtils
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.d_2
import app.actions.CallbackAction
import app.actions.ThreadAction
import app.onboarding.AppLanguage
import app.screens.Headers
import app.support.AddAccessIcon
import app.support.Clipping
import app.support.CloseIcon
import app.support.LayerHeader
import app.support.Localizer
import app.support.NewChatIcon
import app.support.OpenedIcon
import app.support.Scrolling
import app.ui.TextUnits
import app.support.VaultNoticeIcon
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.vault.VaultAction
import app.vault.VaultStore
import app.vaultlist.VaultListContent
import checks.Require
import font.FontSet
import font.Weight
import graphics.BasicShapes
import graphics.ColorOps
import groups.GroupOps
import lambdas.ComposableLambdas
import layout.ColumnPolicies
import layout.ColumnReceiver
import layout.RowPolicies
import layout.Spacers
import layout.Spacing
import material.IconViews
import material.ProgressIndicators
import material.Texts
import node.NodeOps
import runtime.ComposeOps
import runtime.ComposerDefaults
import runtime.StateCell
import runtime.UiComposer
import shapes.RoundedShapes
import app.ui.LocalizedStrings
import ui.Alignments
import ui.EmptyModifier
import ui.ModifierMaterializer
import util.KeyHashes
import java.text.SimpleDateFormat
import java.util.Locale

/** Content of the Lira chat-threads sheet (mode 0) and of the vault layer (any other mode). */
class ChatScreenContent(
    @JvmField val palette: ColorPalette,
    @JvmField val onAction: () -> Unit,
    @JvmField val primaryState: StateCell,
    @JvmField val secondaryState: StateCell,
    @JvmField val mode: Int
) : (Any?, Any?, Any?) -> Any {

    /**
     * Arguments arrive untyped and are cast to a column receiver, the composer and the changed
     * flags, so a caller passing other types gets a ClassCastException. Both branches always
     * return Unit.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        val mode = this.mode
        val rectangle = BasicShapes.rectangle
        val empty = ComposerDefaults.empty
        val root = EmptyModifier.instance
        val primaryState = this.primaryState
        val palette = this.palette
        when (mode) {
            0 -> {
                first as ColumnReceiver
                val composer = second as UiComposer
                val changed = (third as Number).toInt()
                val columnAlign = Alignments.columnAlign
                // The whole body is skipped only when the changed flags match this pattern and the
                // composer allows skipping. In every other case the full tree is emitted again.
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToEnd()
                } else {
                    val fullWidth = d_2.c(root, 1.0f)
                    val edge = 20f
                    val sheetModifier = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.a_2.p(
                            androidx.compose.foundation.layout.a_2.n(fullWidth, edge, 0.0f, 2),
                            0.0f, 0.0f, 0.0f, edge, 7
                        ),
                        "lira-threads"
                    )
                    val gap = 12f
                    val sheetPolicy = ColumnPolicies.create(Spacing.spacedBy(gap), columnAlign, composer, 6)
                    val sheetHash = ComposeOps.currentKeyHash(composer)
                    val sheetLocals = composer.currentLocalMap()
                    val sheetMaterialized = ModifierMaterializer.materialize(composer, sheetModifier)
                    val factory = NodeOps.factory
                    // Each layout node follows the same order. Start the reusable node, then
                    // create or reuse it, then set the policy, the locals, the key hash and the
                    // modifier. The setters write into the node chosen here, so this order must
                    // stay. Every startReusableNode needs a matching endGroup(true) or an
                    // endGroups flag further down.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setPolicy = NodeOps.setPolicy
                    ComposeOps.set(composer, setPolicy, sheetPolicy)
                    val setLocals = NodeOps.setLocals
                    ComposeOps.set(composer, setLocals, sheetLocals)
                    val setKeyHash = NodeOps.setKeyHash
                    // The key hash is written only on insertion or when it differs from the
                    // remembered one, so an unchanged node is not updated again.
                    if (composer.inserting || composer.rememberedValue() != sheetHash) {
                        KeyHashes.update(sheetHash, composer, sheetHash, setKeyHash)
                    }
                    val setModifier = NodeOps.setModifier
                    ComposeOps.set(composer, setModifier, sheetMaterialized)

                    // Header row: title, "new chat" button and a loading indicator
                    val headerAlign = Alignments.headerAlign
                    val headerPolicy = RowPolicies.create(Spacing.start, headerAlign, composer, 48)
                    val headerHash = ComposeOps.currentKeyHash(composer)
                    val headerLocals = composer.currentLocalMap()
                    val headerMaterialized = ModifierMaterializer.materialize(composer, root)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeOps.set(composer, setPolicy, headerPolicy)
                    ComposeOps.set(composer, setLocals, headerLocals)
                    if (composer.inserting || composer.rememberedValue() != headerHash) {
                        KeyHashes.update(headerHash, composer, headerHash, setKeyHash)
                    }
                    ComposeOps.set(composer, setModifier, headerMaterialized)
                    val title = Localizer.text("\u0427\u0430\u0442\u044b")
                    // Style reads share this group key wherever a text style is built. Keys must
                    // stay stable across recompositions, or the composer treats the content as
                    // new.
                    composer.startGroup(371009914)
                    val titleFont = composer.consume(LocalFontFamily) as FontSet?
                    val titleSize = TextUnits.pack(19.0f, 4294967296L)
                    val titleWeight = Weight(700)
                    val titleSpacing = TextUnits.pack(-0.01f, 8589934592L)
                    val titleStyle = TextAppearance(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                    composer.endGroup(false)
                    val titleColor = palette.textPrimary
                    // the row weight must be positive
                    val weightSign = 1.0.compareTo(0.0)
                    if (weightSign <= 0) {
                        Require.fail("invalid weight; must be greater than zero")
                    }
                    Texts.text(
                        title, LayoutWeightElement(1.0f, true), titleColor, 0L, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, titleStyle, composer, 0, 0, 65528
                    )
                    val newChatIcon = NewChatIcon.get()
                    val newChatLabel = Localizer.text("\u041d\u043e\u0432\u044b\u0439 \u0447\u0430\u0442")
                    val newChatModifier = androidx.compose.ui.platform.a_2.a(root, "lira-thread-new")
                    composer.startGroup(-487850924)
                    // This is remembered without a key, so the action is built once on first
                    // composition. It keeps the onAction captured at that time for every later
                    // recomposition.
                    var newChatAction = composer.rememberedValue()
                    val onAction = this.onAction
                    if (newChatAction === empty) {
                        newChatAction = CallbackAction(9, onAction)
                        composer.updateRememberedValue(newChatAction)
                    }
                    val onNewChat = newChatAction as () -> Unit
                    composer.endGroup(false)
                    Components.headerButton(newChatIcon, newChatLabel, 0.0f, null, newChatModifier, onNewChat, composer, 221184, 12)
                    // The returned value is read as a Boolean. The spinner shows only while it is
                    // true and the thread list is still empty, so it disappears once the first
                    // thread arrives.
                    if (GroupOps.endAndRead(composer, true, -154819239, primaryState) as Boolean) {
                        if ((ThreadStore.threads.value as List<*>).isEmpty()) {
                            ProgressIndicators.circular(d_2.k(root, 22f), palette.textSecondary, 2f, 0L, 0, composer, 390, 24)
                        }
                    }
                    composer.endGroup(false)

                    // Scrollable list of threads
                    val listModifier = Scrolling.verticalScroll(
                        d_2.g(root, 0.0f, 520f, 1), Scrolling.rememberState(composer),
                        true
                    )
                    val listPolicy = ColumnPolicies.create(Spacing.spacedBy(8f), columnAlign, composer, 6)
                    val listHash = ComposeOps.currentKeyHash(composer)
                    val listLocals = composer.currentLocalMap()
                    val listMaterialized = ModifierMaterializer.materialize(composer, listModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeOps.set(composer, setPolicy, listPolicy)
                    ComposeOps.set(composer, setLocals, listLocals)
                    if (composer.inserting || composer.rememberedValue() != listHash) {
                        KeyHashes.update(listHash, composer, listHash, setKeyHash)
                    }
                    ComposeOps.set(composer, setModifier, listMaterialized)
                    composer.startGroup(-487836252)
                    // This iterates the list held by ThreadStore.threads at this composition. The
                    // selected id is read again for every row.
                    for (thread in ThreadStore.threads.value as List<LiraThread>) {
                        val threadId = thread.id
                        val selectedId = ThreadStore.selectedThreadId()
                        // A row counts as open only when a thread is selected and its id matches.
                        // With no selection, no row shows the open mark.
                        val isOpen = selectedId != null && threadId == selectedId
                        val rowWidth = d_2.c(root, 1.0f)
                        // This value is also the size of the open-mark icon below, so changing it
                        // changes both.
                        val corner = 16f
                        val rowBackground = androidx.compose.foundation.a_2.b(
                            Clipping.clip(rowWidth, RoundedShapes.corners(corner)),
                            palette.cardBackground, rectangle
                        )
                        composer.startGroup(305376361)
                        // changed() uses a slot of its own, so each remembered action needs its
                        // own check. That is why the same thread is checked again for the second
                        // action.
                        val threadChanged = composer.changed(thread)
                        var selectAction = composer.rememberedValue()
                        // The click action is rebuilt whenever the thread changes, so it always
                        // closes over the current thread object and secondaryState.
                        if (threadChanged || selectAction === empty) {
                            val secondaryState = this.secondaryState
                            selectAction = ThreadClickAction(thread, secondaryState, 0)
                            composer.updateRememberedValue(selectAction)
                        }
                        val onSelect = selectAction as () -> Unit
                        composer.endGroup(false)
                        composer.startGroup(305376991)
                        val threadChangedAgain = composer.changed(thread)
                        var threadAction = composer.rememberedValue()
                        if (threadChangedAgain || threadAction === empty) {
                            threadAction = ThreadAction(8, thread, onAction)
                            composer.updateRememberedValue(threadAction)
                        }
                        val onThreadAction = threadAction as () -> Unit
                        composer.endGroup(false)
                        val itemModifier = androidx.compose.ui.platform.a_2.a(
                            androidx.compose.foundation.layout.a_2.m(
                                androidx.compose.foundation.a_2.h(rowBackground, onSelect, onThreadAction), 14f, gap
                            ),
                            "lira-thread-" + thread.id
                        )
                        val rowAlign = Alignments.rowAlign
                        val itemPolicy = RowPolicies.create(Spacing.spacedBy(gap), rowAlign, composer, 54)
                        val itemHash = ComposeOps.currentKeyHash(composer)
                        val itemLocals = composer.currentLocalMap()
                        val itemMaterialized = ModifierMaterializer.materialize(composer, itemModifier)
                        val itemFactory = NodeOps.factory
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(itemFactory)
                        } else {
                            composer.useNode()
                        }
                        // The setters are taken once per row and reused for the nested text and
                        // trailing columns below.
                        val itemSetPolicy = NodeOps.setPolicy
                        ComposeOps.set(composer, itemSetPolicy, itemPolicy)
                        val itemSetLocals = NodeOps.setLocals
                        ComposeOps.set(composer, itemSetLocals, itemLocals)
                        val itemSetKeyHash = NodeOps.setKeyHash
                        if (composer.inserting || composer.rememberedValue() != itemHash) {
                            KeyHashes.update(itemHash, composer, itemHash, itemSetKeyHash)
                        }
                        val itemSetModifier = NodeOps.setModifier
                        ComposeOps.set(composer, itemSetModifier, itemMaterialized)
                        if (weightSign <= 0) {
                            Require.fail("invalid weight; must be greater than zero")
                        }
                        val element = LayoutWeightElement(1.0f, true)
                        val textPolicy = ColumnPolicies.create(Spacing.spacedBy(3f), columnAlign, composer, 6)
                        val textHash = ComposeOps.currentKeyHash(composer)
                        val textLocals = composer.currentLocalMap()
                        val textMaterialized = ModifierMaterializer.materialize(composer, element)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(itemFactory)
                        } else {
                            composer.useNode()
                        }
                        ComposeOps.set(composer, itemSetPolicy, textPolicy)
                        ComposeOps.set(composer, itemSetLocals, textLocals)
                        if (composer.inserting || composer.rememberedValue() != textHash) {
                            KeyHashes.update(textHash, composer, textHash, itemSetKeyHash)
                        }
                        ComposeOps.set(composer, itemSetModifier, textMaterialized)

                        // A null title falls back on isPrevious. A thread that is not previous
                        // gets the same text as the new-chat button label.
                        var threadTitle = thread.title
                        if (threadTitle == null) {
                            if (thread.isPrevious) {
                                threadTitle = Localizer.text("\u041f\u0440\u0435\u0436\u043d\u0438\u0439 \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440")
                            } else {
                                threadTitle = Localizer.text("\u041d\u043e\u0432\u044b\u0439 \u0447\u0430\u0442")
                            }
                        }
                        composer.startGroup(371009914)
                        val nameFont = composer.consume(LocalFontFamily) as FontSet?
                        val nameSize = TextUnits.pack(17.0f, 4294967296L)
                        val nameWeight = Weight(600)
                        val nameSpacing = TextUnits.pack(0.0f, 8589934592L)
                        val nameStyle = TextAppearance(0L, nameSize, nameWeight, nameFont, nameSpacing, 0, 0L, 16777049)
                        composer.endGroup(false)
                        Texts.text(
                            threadTitle, null, palette.textPrimary, 0L, null, null, 0L, null, null, 0L, 2, false, 1, 0,
                            nameStyle, composer, 0, 3120, 55290
                        )

                        // Preview line: last message, attachment kind or empty-thread hint
                        var preview = thread.lastMessage
                        if (preview.length == 0) {
                            val attachment = thread.attachmentType
                            if (attachment != null) {
                                // Only the exact value "image" selects the first label. Any other
                                // non-null attachment type gets the second one.
                                if (attachment == "image") {
                                    preview = Localizer.text("\u0424\u043e\u0442\u043e")
                                } else {
                                    preview = Localizer.text("\u0424\u0430\u0439\u043b")
                                }
                            }
                        }
                        // Example with an empty last message, no attachment and messageCount 0:
                        // the hint is shown. With messageCount 3, the preview stays empty.
                        if (preview.length == 0) {
                            if (thread.messageCount == 0) {
                                preview = Localizer.text("\u041f\u043e\u043a\u0430 \u0431\u0435\u0437 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439")
                            } else {
                                preview = ""
                            }
                        } else if (thread.lastFromUser) {
                            // "{0}" is filled with the preview text.
                            preview = Localizer.text("\u0412\u044b: {0}", preview)
                        }
                        composer.startGroup(371009914)
                        val previewFont = composer.consume(LocalFontFamily) as FontSet?
                        val previewSize = TextUnits.pack(13.0f, 4294967296L)
                        val previewWeight = Weight(500)
                        val previewSpacing = TextUnits.pack(0.0f, 8589934592L)
                        val previewStyle = TextAppearance(0L, previewSize, previewWeight, previewFont, previewSpacing, 0, 0L, 16777049)
                        composer.endGroup(false)
                        Texts.text(
                            preview, null, palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 2, false, 2, 0,
                            previewStyle, composer, 0, 3120, 55290
                        )
                        // This closes the text column node opened for the title and preview.
                        composer.endGroup(true)

                        // Trailing column: last activity time and the "open" mark
                        val trailingAlign = Alignments.trailingAlign
                        val trailingPolicy = ColumnPolicies.create(Spacing.spacedBy(6f), trailingAlign, composer, 54)
                        val trailingHash = ComposeOps.currentKeyHash(composer)
                        val trailingLocals = composer.currentLocalMap()
                        val trailingMaterialized = ModifierMaterializer.materialize(composer, root)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(itemFactory)
                        } else {
                            composer.useNode()
                        }
                        ComposeOps.set(composer, itemSetPolicy, trailingPolicy)
                        ComposeOps.set(composer, itemSetLocals, trailingLocals)
                        if (composer.inserting || composer.rememberedValue() != trailingHash) {
                            KeyHashes.update(trailingHash, composer, trailingHash, itemSetKeyHash)
                        }
                        ComposeOps.set(composer, itemSetModifier, trailingMaterialized)
                        val timestamp = thread.lastTimestamp
                        val timeText: String
                        if (timestamp != null) {
                            val millis: Long = timestamp
                            val language = AppLanguage.current()
                            // The locale is built from the app language, not the device default,
                            // so weekday and month names follow the in-app choice.
                            val locale = Locale(language)
                            // This counts whole 24-hour periods since the timestamp, not calendar
                            // days. Example: 30 hours ago gives 1, and 5.9 days ago gives 5. A
                            // timestamp in the future gives a negative count.
                            val days = (System.currentTimeMillis() - millis) / 86400000L
                            // Today's timestamps use the clock time, fewer than 6 elapsed days use
                            // the weekday, and older ones use day and month. Something from
                            // yesterday but less than 24 hours ago still gets the weekday pattern.
                            val pattern = if (DateUtils.isToday(millis)) "HH:mm" else if (days < 6L) "EEE" else "d MMM"
                            // DateFormat.format accepts a Number as epoch milliseconds, so the
                            // boxed Long is passed directly. A new formatter is built for every
                            // row on every recomposition.
                            timeText = SimpleDateFormat(pattern, locale).format(timestamp)
                        } else {
                            timeText = ""
                        }
                        composer.startGroup(371009914)
                        val timeFont = composer.consume(LocalFontFamily) as FontSet?
                        val timeSize = TextUnits.pack(12.0f, 4294967296L)
                        val timeWeight = Weight(500)
                        val timeSpacing = TextUnits.pack(0.0f, 8589934592L)
                        val timeStyle = TextAppearance(0L, timeSize, timeWeight, timeFont, timeSpacing, 0, 0L, 16777049)
                        composer.endGroup(false)
                        Texts.text(
                            timeText, null, palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            timeStyle, composer, 0, 0, 65530
                        )
                        // The group is started even when the row is not open, so the slot layout
                        // stays the same whether or not the mark is shown.
                        composer.startGroup(-220410122)
                        if (isOpen) {
                            val openedIcon = OpenedIcon.get()
                            val openedLabel = Localizer.text("\u041e\u0442\u043a\u0440\u044b\u0442")
                            val accent = palette.accent
                            IconViews.icon(openedIcon, openedLabel, d_2.k(root, corner), accent, composer, 384, 0)
                        }
                        // This closes the open-mark group, then the trailing column node, then the
                        // row node.
                        GroupOps.endGroups(composer, false, true, true)
                    }
                    // This closes the list group, then the list node, then the sheet node opened
                    // at the top.
                    GroupOps.endGroups(composer, false, true, true)
                }
                return Unit
            }
            else -> {
                first as ColumnReceiver
                val composer = second as UiComposer
                val changed = (third as Number).toInt()
                // This uses the same skip rule as mode 0.
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToEnd()
                } else {
                    // The layer header is drawn above the title row, as the first child of this
                    // column.
                    LayerHeader.draw(Headers.vault, false, 0.0f, composer, 6, 6)

                    // Header row: title, "add access" and close buttons
                    val headerAlign = Alignments.headerAlign
                    val headerPolicy = RowPolicies.create(Spacing.start, headerAlign, composer, 48)
                    val headerHash = ComposeOps.currentKeyHash(composer)
                    val headerLocals = composer.currentLocalMap()
                    val headerMaterialized = ModifierMaterializer.materialize(composer, root)
                    val factory = NodeOps.factory
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setPolicy = NodeOps.setPolicy
                    ComposeOps.set(composer, setPolicy, headerPolicy)
                    val setLocals = NodeOps.setLocals
                    ComposeOps.set(composer, setLocals, headerLocals)
                    val setKeyHash = NodeOps.setKeyHash
                    if (composer.inserting || composer.rememberedValue() != headerHash) {
                        KeyHashes.update(headerHash, composer, headerHash, setKeyHash)
                    }
                    val setModifier = NodeOps.setModifier
                    ComposeOps.set(composer, setModifier, headerMaterialized)
                    val title = Localizer.text("\u0421\u0435\u0439\u0444")
                    composer.startGroup(371009914)
                    val titleFont = composer.consume(LocalFontFamily) as FontSet?
                    val titleSize = TextUnits.pack(19.0f, 4294967296L)
                    val titleWeight = Weight(700)
                    val titleSpacing = TextUnits.pack(-0.01f, 8589934592L)
                    val titleStyle = TextAppearance(0L, titleSize, titleWeight, titleFont, titleSpacing, 0, 0L, 16777049)
                    composer.endGroup(false)
                    val titleColor = palette.textPrimary
                    if (!(1.0f > 0.0)) {
                        Require.fail("invalid weight; must be greater than zero")
                    }
                    Texts.text(
                        title, LayoutWeightElement(1.0f, true), titleColor, 0L, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, titleStyle, composer, 0, 0, 65528
                    )
                    val addIcon = AddAccessIcon.get()
                    val addLabel = Localizer.text("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0434\u043e\u0441\u0442\u0443\u043f")
                    val buttonSize = Dimens.iconButtonSize
                    composer.startGroup(-2032554598)
                    // This is remembered without a key, so the add action is created once and
                    // keeps the primaryState given on first composition.
                    var addAction = composer.rememberedValue()
                    if (addAction === empty) {
                        addAction = VaultAction(primaryState, 2)
                        composer.updateRememberedValue(addAction)
                    }
                    val onAdd = addAction as () -> Unit
                    composer.endGroup(false)
                    AppComponents.IconButton(addIcon, addLabel, buttonSize, onAdd, composer, 3456, 0)
                    Spacers.spacer(composer, d_2.o(root, 8f))
                    // The close button gets onAction directly, with no remembered wrapper.
                    AppComponents.IconButton(
                        CloseIcon.get(), Localizer.text("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"), buttonSize,
                        this.onAction, composer, 384, 0
                    )
                    // This closes the header row node.
                    composer.endGroup(true)

                    // Notice card explaining how the vault is protected
                    val noticeModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.b(
                            Clipping.clip(d_2.c(root, 1.0f), RoundedShapes.corners(Dimens.cardRadius)),
                            ColorOps.withAlpha(0.1f, palette.highlight), rectangle
                        ),
                        14f
                    )
                    val noticePolicy = RowPolicies.create(Spacing.spacedBy(12f), Alignments.rowAlign, composer, 6)
                    val noticeHash = ComposeOps.currentKeyHash(composer)
                    val noticeLocals = composer.currentLocalMap()
                    val noticeMaterialized = ModifierMaterializer.materialize(composer, noticeModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    ComposeOps.set(composer, setPolicy, noticePolicy)
                    ComposeOps.set(composer, setLocals, noticeLocals)
                    if (composer.inserting || composer.rememberedValue() != noticeHash) {
                        KeyHashes.update(noticeHash, composer, noticeHash, setKeyHash)
                    }
                    ComposeOps.set(composer, setModifier, noticeMaterialized)
                    val noticeIcon = VaultNoticeIcon.get()
                    val highlight = palette.highlight
                    IconViews.icon(noticeIcon, null, d_2.k(root, 20f), highlight, composer, 432, 0)
                    val notice = Localizer.text("\u0414\u043e\u0441\u0442\u0443\u043f\u044b \u043a \u0447\u0443\u0436\u0438\u043c \u0441\u0435\u0440\u0432\u0438\u0441\u0430\u043c. \u0417\u0430\u0448\u0438\u0444\u0440\u043e\u0432\u0430\u043d\u044b \u043d\u0430 \u044d\u0442\u043e\u043c \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435, \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u044e\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u043f\u043e \u043e\u0442\u043f\u0435\u0447\u0430\u0442\u043a\u0443 \u0438\u043b\u0438 \u043a\u043e\u0434\u0443. \u041b\u0438\u0440\u0430 \u0438\u0445 \u043d\u0435 \u0432\u0438\u0434\u0438\u0442.")
                    val bodyText = AppComponents.body
                    val noticeStyle = createTextStyle(bodyText, composer)
                    Texts.text(
                        notice, null, palette.textPrimary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        noticeStyle, composer, 0, 0, 65530
                    )
                    // This closes the notice row node.
                    composer.endGroup(true)

                    // Empty hint or the list of stored accesses
                    if ((VaultStore.entries.value as List<*>).isEmpty()) {
                        composer.startGroup(-1721465343)
                        val emptyHint = Localizer.text("\u041f\u043e\u043a\u0430 \u043f\u0443\u0441\u0442\u043e. \u041b\u0438\u0440\u0430 \u043f\u0440\u0438\u0448\u043b\u0451\u0442 \u0437\u0430\u0449\u0438\u0449\u0451\u043d\u043d\u0443\u044e \u0444\u043e\u0440\u043c\u0443, \u043a\u043e\u0433\u0434\u0430 \u0434\u0435\u043b\u0443 \u043f\u043e\u043d\u0430\u0434\u043e\u0431\u0438\u0442\u0441\u044f \u0434\u043e\u0441\u0442\u0443\u043f, \u2014 \u0438\u043b\u0438 \u0434\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u0441\u0430\u043c\u0438.")
                        val hintStyle = createTextStyle(bodyText, composer)
                        Texts.text(
                            emptyHint, null, palette.textSecondary, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            hintStyle, composer, 0, 0, 65530
                        )
                        composer.endGroup(false)
                    } else {
                        composer.startGroup(-1721270818)
                        val secondaryState = this.secondaryState
                        AppComponents.Card(
                            null, 0,
                            ComposableLambdas.remember(514289764, VaultListContent(palette, secondaryState, 5), composer),
                            composer, 432, 1
                        )
                        composer.endGroup(false)
                    }
                }
                return Unit
            }
        }
    }
}
