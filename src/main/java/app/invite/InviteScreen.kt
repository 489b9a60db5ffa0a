/*
 * Renders one of three Compose UIs chosen by variant through a single invoke(composer, changed)
 * entry point, casting the untyped fields to what that variant needs. Each branch first checks the
 * changed bits and may skip its whole body. Otherwise it builds modifiers and styles, remembers
 * click handlers in composer slots keyed on the values they capture, and hands composable content
 * to draw with the same composer. Variant 0 reads and writes three MutableStates shared with the
 * caller: the invite (null while loading), the typed code and an error message. Replace groups
 * bracket the blocks that show or hide content and each remembered value, so their start and end
 * calls must stay paired and in order.
 */
package app.invite

import app.ui.LocalizedStrings
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.actions.ContextAction
import app.actions.FormAction
import app.actions.StateAction
import app.actions.StateUpdate
import app.components.ActionButton
import app.family2.FamilyPerson
import app.family2.MemberAction
import app.ui.WebUiUtils
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.textButtonContent
import app.ui2.Dimens
import app.ui2.LocalFontFamily
import app.ui2.createTextStyle
import org.json.JSONObject

/**
 * Composable content shared by three screens; [variant] picks the invite card (0),
 * a form text button (1) or the take/delete action of a member (2).
 */
class InviteScreen : (Any?, Any?) -> Any? {
    /**
     * Every field is untyped and is cast again in each branch, so one slot holds different things
     * per variant: subject is a Context for 0, a JSONObject for 1 and a FamilyPerson? for 2. Any
     * variant other than 0 or 1 runs the member branch.
     */
    val variant: Int
    /**
     * label holds the close callback for 0, the field value for 1 and the user id for 2. primary,
     * secondary and callback are MutableStates for 0 and 1 but the full name, token and onDone for
     * 2. style is a ColorPalette for 0 and 2 and the field name String for 1.
     */
    val subject: Any?
    val label: Any?
    val primary: Any?
    val secondary: Any?
    val style: Any?
    val callback: Any?

    constructor(
        member: FamilyPerson?,
        userId: String,
        fullName: String,
        token: JSONObject,
        colors: ColorPalette,
        onDone: (Any?) -> Any?
    ) {
        // Only this constructor yields variant 2, and it stores each argument in the slot that the
        // member branch casts it back from.
        variant = 2
        this.subject = member
        this.label = userId
        primary = fullName
        this.secondary = token
        this.style = colors
        this.callback = onDone
    }

    /**
     * Variant 2 cannot be built here. Its branch casts primary to String and secondary to
     * JSONObject, and the MutableState<Any?> arguments this constructor takes would fail those casts.
     */
    constructor(
        style: Any?,
        subject: Any?,
        label: Any?,
        primary: MutableState<Any?>,
        secondary: MutableState<Any?>,
        callback: MutableState<Any?>,
        variant: Int
    ) {
        // The caller picks 0 for the invite card or 1 for the form button, and the style, subject
        // and label arguments must already be of the types that branch casts them to.
        this.variant = variant
        this.style = style
        this.subject = subject
        this.label = label
        this.primary = primary
        this.secondary = secondary
        this.callback = callback
    }

    @OptIn(androidx.compose.runtime.InternalComposeApi::class)
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Every branch casts composerArg to Composer and changedArg to a Number, so both must be
        // supplied on each call.
        when (variant) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                val colors = style as ColorPalette
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer allows skipping: changed = 2 or 6 can skip, while 0, 1 or 3 always
                // redraw.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The bare Modifier companion is the empty base for several modifiers below,
                    // such as the rows, the QR box, the image and the accept text.
                    val modifier = Modifier
                    // Order matters here: the 16dp outer padding comes before the clip, so the
                    // rounded corners sit inside that margin. The background after the clip is cut
                    // to the rounded shape, and the 18dp inner padding comes last so the
                    // background also fills it.
                    val cardClip = modifier.fillMaxWidth(1.0f).padding(16.dp).clip(RoundedCornerShape(Dimens.cardRadius))
                    val cardBackground = colors.background
                    val rectangle = RectangleShape
                    val cardModifier = cardClip.background(cardBackground, rectangle).padding(18.dp)
                    val centerHorizontally = Alignment.CenterHorizontally
                    // This one value, 14, sets the column gap, the QR padding and the field's
                    // horizontal padding.
                    val spacing = 14f
                    val columnArrangement = Arrangement.spacedBy(spacing.dp)
                    val context = subject as Context
                    @Suppress("UNCHECKED_CAST")
                    val onClose = label as () -> Unit
                    // These are the three shared states: the invite (null until it is ready), the
                    // typed code, which must always hold a String, and the error text, which may
                    // be null.
                    val inviteState = primary as MutableState<Any?>
                    val codeState = secondary as MutableState<Any?>
                    val errorState = callback as MutableState<Any?>
                    // The card: header, the QR block (or the loading box), the code entry row and
                    // the error line, one under the other.
                    draw(composer) { Column(cardModifier, columnArrangement, centerHorizontally) {

                    // Header: title and close button
                    val centerVertically = Alignment.CenterVertically
                    Row(modifier, Arrangement.Start, centerVertically) {
                    val title = LocalizedStrings.getLocalizedString("\u041f\u043e\u0437\u0432\u0430\u0442\u044c \u0432 \u00ab\u041c\u044b\u00bb")
                    // LocalFontFamily is read inside its own group, and the title, code and accept
                    // styles all use the same key 371009914.
                    composer.startReplaceGroup(371009914)
                    val titleFont = composer.consume(LocalFontFamily) as FontFamily
                    val titleSize = (19.0f).sp
                    val titleWeight = FontWeight(700)
                    // A small negative letter spacing draws the 19sp title slightly tighter than
                    // the code and accept texts, which use 0.
                    val titleSpacing = (-0.01f).em
                    val titleStyle = TextStyle(fontSize = titleSize, fontWeight = titleWeight, fontFamily = titleFont, letterSpacing = titleSpacing)
                    composer.endReplaceGroup()
                    val titleColor = colors.onBackground
                    // With fill set to true, the title takes the row width that the close button
                    // leaves.
                    Text(title, Modifier.weight(1.0f, true), titleColor, style = titleStyle)
                    // Pressing close runs onClose directly, with no remembered wrapper.
                    AppComponents.IconButton(
                        Icons.Filled.Close,
                        LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"),
                        Dimens.iconButtonSize,
                        onClose
                    )
                    }

                    // A null invite selects the loading box; otherwise its url and code fill the
                    // QR block.
                    val invite = inviteState.value as Invite?
                    val captionRole = AppComponents.caption
                    // Composer.Empty marks a remembered slot that has not been written yet, which
                    // forces each cached value to be built on first composition.
                    val empty = Composer.Empty
                    if (invite != null) {
                        // QR code, invite code and share button
                        val link = invite.url
                        // The two branches open groups with different keys, so switching between
                        // loading and ready replaces the slot contents instead of reusing them.
                        composer.startReplaceGroup(2120095095)
                        composer.startReplaceGroup(-1317083429)
                        // changed(link) is evaluated before the OR, so it runs on every pass and
                        // the slot layout stays the same whether or not the cache is empty.
                        val linkChanged = composer.changed(link)
                        var qrCache = composer.rememberedValue()
                        if (linkChanged || qrCache === empty) {
                            // The QR bitmap is made only on first composition or when the link
                            // changes, not on every redraw.
                            qrCache = WebUiUtils.createQrBitmap(link)
                            composer.updateRememberedValue(qrCache)
                        }
                        val bitmap = qrCache as Bitmap
                        composer.endReplaceGroup()
                        // The 200dp image plus 14dp padding on each side gives 228dp, the same
                        // height as the loading box, so the card keeps its size when the invite
                        // arrives.
                        val qrModifier = modifier.clip(RoundedCornerShape(20.dp)).background(Color.White, rectangle).padding(spacing.dp)
                        Box(qrModifier, Alignment.TopStart) {
                        Image(
                            bitmap.asImageBitmap(),
                            LocalizedStrings.getLocalizedString("QR \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f"),
                            modifier.size(200.dp).testTag("invite.qr")
                        )
                        }
                        // The {0} placeholder is filled with invite.code.
                        val codeText = LocalizedStrings.getLocalizedString("\u041a\u043e\u0434 {0}", invite.code)
                        composer.startReplaceGroup(371009914)
                        val codeFont = composer.consume(LocalFontFamily) as FontFamily
                        val codeSize = (17.0f).sp
                        val codeWeight = FontWeight(600)
                        val codeSpacing = (0.0f).em
                        val codeStyle = TextStyle(fontSize = codeSize, fontWeight = codeWeight, fontFamily = codeFont, letterSpacing = codeSpacing)
                        composer.endReplaceGroup()
                        // Test tags such as invite.code.shown, invite.share and invite.accept let
                        // UI tests find these nodes.
                        Text(codeText, Modifier.testTag("invite.code.shown"), colors.onBackground, style = codeStyle)
                        val hintText = LocalizedStrings.getLocalizedString("\u041f\u0443\u0441\u0442\u044c \u043d\u0430\u0432\u0435\u0434\u0451\u0442 \u043a\u0430\u043c\u0435\u0440\u0443 \u0438\u043b\u0438 \u0432\u0432\u0435\u0434\u0451\u0442 \u043a\u043e\u0434 \u0443 \u0441\u0435\u0431\u044f \u0432 \u00ab\u041c\u044b\u00bb. \u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435 \u043b\u0438\u0447\u043d\u043e\u0435, \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u0441\u0443\u0442\u043a\u0438 \u0438 \u043e\u0434\u0438\u043d \u0440\u0430\u0437.")
                        val hintStyle = createTextStyle(captionRole)
                        Text(hintText, color = colors.secondaryText, textAlign = TextAlign.Center, style = hintStyle)
                        val shareText = LocalizedStrings.getLocalizedString("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u0441\u0441\u044b\u043b\u043a\u0443")
                        composer.startReplaceGroup(-1317063666)
                        // Using or rather than || makes both changed calls run each time, so the
                        // slot count never varies; the share action is rebuilt when the invite or
                        // the context instance changes.
                        val shareChanged = composer.changed(invite) or composer.changedInstance(context)
                        var shareCache = composer.rememberedValue()
                        if (shareChanged || shareCache === empty) {
                            // The share action captures this invite and context, which is why both
                            // are keys above.
                            shareCache = ContextAction(6, invite, context)
                            composer.updateRememberedValue(shareCache)
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onShare = shareCache as () -> Unit
                        composer.endReplaceGroup()
                        AppComponents.PrimaryButton(shareText, modifier = Modifier.testTag("invite.share"), onClick = onShare)
                        // Closes the ready-branch group 2120095095 and must stay paired with its
                        // start.
                        composer.endReplaceGroup()
                    } else {
                        // Invite is still being prepared
                        composer.startReplaceGroup(2121013346)
                        val loadingModifier = modifier.height(228.dp)
                        Box(loadingModifier, Alignment.Center) {
                        Text(
                            LocalizedStrings.getLocalizedString("\u0413\u043e\u0442\u043e\u0432\u043b\u044e \u043f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u0435\u2026"),
                            color = colors.secondaryText
                        )
                        }
                        composer.endReplaceGroup()
                    }
                    HorizontalDivider(color = colors.divider)

                    // Code entry row: input field and accept button
                    val rowSpacing = 8f
                    Row(modifier, Arrangement.spacedBy(rowSpacing.dp), centerVertically) {
                    // With weight and fill, the field takes the row width left after the 8dp gap
                    // and the accept text.
                    val fieldModifier = Modifier.weight(1.0f, true).height(Dimens.fieldHeight).clip(RoundedCornerShape(Dimens.fieldRadius))
                        .background(colors.fieldBackground, rectangle).padding(horizontal = spacing.dp)
                    Box(fieldModifier, Alignment.CenterStart) {
                    // The placeholder is drawn first in the Box, so it sits under the text field,
                    // and only while the code is empty; the group keeps slots stable as it appears
                    // or goes.
                    composer.startReplaceGroup(1865492825)
                    // A null or non-String value in codeState would throw at this cast.
                    val codeLength = (codeState.value as String).length
                    val bodyRole = AppComponents.body
                    if (codeLength == 0) {
                        val placeholder = LocalizedStrings.getLocalizedString("\u0423 \u043c\u0435\u043d\u044f \u0435\u0441\u0442\u044c \u043a\u043e\u0434")
                        val placeholderStyle = createTextStyle(bodyRole)
                        Text(placeholder, color = colors.hint, style = placeholderStyle)
                    }
                    composer.endReplaceGroup()
                    val codeValue = codeState.value as String
                    val fieldStyle = createTextStyle(bodyRole).copy(color = colors.onBackground)
                    val cursorBrush = SolidColor(colors.accent)
                    val fieldTagModifier = modifier.fillMaxWidth(1.0f).testTag("invite.code")
                    composer.startReplaceGroup(1865496869)
                    // Because it is remembered with no key, the first StateUpdate built from
                    // codeState is reused for every later composition.
                    var updateCache = composer.rememberedValue()
                    if (updateCache === empty) {
                        updateCache = StateUpdate(codeState, 6)
                        composer.updateRememberedValue(updateCache)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onCodeChange = updateCache as (String) -> Unit
                    composer.endReplaceGroup()
                    // The field shows whatever codeState holds, and every edit goes through
                    // onCodeChange.
                    BasicTextField(codeValue, onCodeChange, fieldTagModifier, textStyle = fieldStyle, singleLine = true, cursorBrush = cursorBrush)
                    }
                    val acceptText = LocalizedStrings.getLocalizedString("\u041f\u0440\u0438\u043d\u044f\u0442\u044c")
                    composer.startReplaceGroup(371009914)
                    val acceptFont = composer.consume(LocalFontFamily) as FontFamily
                    val acceptSize = (17.0f).sp
                    val acceptWeight = FontWeight(700)
                    val acceptSpacing = (0.0f).em
                    val acceptStyle = TextStyle(fontSize = acceptSize, fontWeight = acceptWeight, fontFamily = acceptFont, letterSpacing = acceptSpacing)
                    composer.endReplaceGroup()
                    val acceptColor = colors.accent
                    // Accept stays disabled for an empty or whitespace-only code: "" and "  "
                    // disable it, while " AB1" enables it.
                    val canAccept = !(codeState.value as String).isBlank()
                    composer.startReplaceGroup(-573152362)
                    // Only onClose is a key, so codeState and errorState are captured from the
                    // first build and kept while onClose stays the same.
                    val closeChanged = composer.changed(onClose)
                    var acceptCache = composer.rememberedValue()
                    if (closeChanged || acceptCache === empty) {
                        // StateAction receives the code state, the close callback and the error
                        // state; the error line below reads that same errorState.
                        acceptCache = StateAction(codeState, onClose, errorState, 5)
                        composer.updateRememberedValue(acceptCache)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onAccept = acceptCache as () -> Unit
                    composer.endReplaceGroup()
                    // The clickable is enabled by canAccept and has no interaction source and no
                    // indication, so it shows no ripple. The padding placed after it enlarges the
                    // touch area by 8dp on the sides and 12dp at top and bottom.
                    Text(
                        acceptText,
                        modifier.clickable(canAccept, null, null, onAccept).padding(rowSpacing.dp, 12.dp).testTag("invite.accept"),
                        acceptColor,
                        style = acceptStyle
                    )
                    }
                    // The error line appears only while errorState holds text, and setting it back
                    // to null removes the line.
                    val error = errorState.value as String?
                    composer.startReplaceGroup(-1317002686)
                    if (error != null) {
                        val errorStyle = createTextStyle(captionRole)
                        Text(error, color = colors.secondaryText, style = errorStyle)
                    }
                    composer.endReplaceGroup()
                    } }
                }
                return Unit
            }
            // In this branch label is the field value, subject is the payload JSONObject and style
            // is the field name String.
            1 -> {
                val fieldValue = label as String
                val payload = subject as JSONObject
                val fieldName = style as String
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(2039771673)
                    // The click handler is rebuilt when the field name, the payload instance or
                    // the field value changes; the three states are not keys.
                    val keysChanged = composer.changed(fieldName) or composer.changedInstance(payload) or composer.changed(fieldValue)
                    val inputState = primary as MutableState<Any?>
                    val editingState = secondary as MutableState<Any?>
                    val resultState = callback as MutableState<Any?>
                    var clickCache = composer.rememberedValue()
                    if (keysChanged || clickCache === Composer.Empty) {
                        // FormAction gets the field name, the value, the payload and all three
                        // states.
                        clickCache = FormAction(fieldName, fieldValue, payload, inputState, editingState, resultState, 3)
                        composer.updateRememberedValue(clickCache)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = clickCache as () -> Unit
                    composer.endReplaceGroup()
                    // The TextButton's label comes from textButtonContent.
                    draw(composer) { TextButton(onClick) { textButtonContent() } }
                }
                return Unit
            }
            else -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                @Suppress("UNCHECKED_CAST")
                val onDone = callback as (Any?) -> Any?
                val token = secondary as JSONObject
                val fullName = primary as String
                val userId = label as String
                // This is the same skip rule as in the invite card.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A null member shows the take button and a present one shows the delete icon,
                    // with different group keys so switching replaces the slots.
                    val member = subject as FamilyPerson?
                    val empty = Composer.Empty
                    if (member == null) {
                        // No member yet: offer to take the slot
                        composer.startReplaceGroup(683679272)
                        val takeText = LocalizedStrings.getLocalizedString("\u0411\u0435\u0440\u0443")
                        composer.startReplaceGroup(683680078)
                        // Both the take and delete actions are keyed on userId, fullName and the
                        // token instance; onDone is not a key.
                        val keysChanged = composer.changed(userId) or composer.changed(fullName) or composer.changedInstance(token)
                        var takeCache = composer.rememberedValue()
                        if (keysChanged || takeCache === empty) {
                            // MemberAction gets the same inputs in both branches and differs only
                            // in its last argument, 0 here and 1 for delete.
                            takeCache = MemberAction(onDone, userId, fullName, token, 0)
                            composer.updateRememberedValue(takeCache)
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onTake = takeCache as () -> Unit
                        composer.endReplaceGroup()
                        // draw calls ActionButton with this composer and a changed value of 0.
                        draw(composer) { ActionButton(takeText, primary = true, onClick = onTake) }
                        composer.endReplaceGroup()
                    } else {
                        // Member present: show the delete icon
                        composer.startReplaceGroup(-280614498)
                        val deleteIcon = Icons.Filled.Close
                        val deleteText = LocalizedStrings.getLocalizedString("\u0423\u0434\u0430\u043b\u0438\u0442\u044c")
                        // The icon is tinted with the palette's hint color, so style must be a
                        // ColorPalette in this branch.
                        val tint = (style as ColorPalette).hint
                        composer.startReplaceGroup(683687183)
                        val keysChanged = composer.changed(userId) or composer.changed(fullName) or composer.changedInstance(token)
                        var deleteCache = composer.rememberedValue()
                        if (keysChanged || deleteCache === empty) {
                            val action = MemberAction(onDone, userId, fullName, token, 1)
                            // The action is stored before it is assigned to deleteCache; either
                            // order gives the same remembered value.
                            composer.updateRememberedValue(action)
                            deleteCache = action
                        }
                        @Suppress("UNCHECKED_CAST")
                        val onDelete = deleteCache as () -> Unit
                        composer.endReplaceGroup()
                        // The icon itself is the click target, with no padding to enlarge it.
                        draw(composer) { Icon(deleteIcon, deleteText, Modifier.clickable(onClick = onDelete), tint) }
                        composer.endReplaceGroup()
                    }
                }
                return Unit
            }
        }
    }
}

// A composable called from this non-composable invoke, with the explicit composer.
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
