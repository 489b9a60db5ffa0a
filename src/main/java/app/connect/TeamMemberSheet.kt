/*
 * Fills a team member's sheet inside a column scope. It shows a title bar with the member's name
 * and a close action, a subtitle line, and then buttons chosen from the member's role, whether the
 * member is the current user, and the canManage and canPromote permissions. Each click handler is
 * remembered on the composer and rebuilt only when the captured member or team id changes.
 * Promotion, demotion, transfer and removal all build a RoleChangeAction with onRoleChange and a
 * selector from 0 to 3. Every composable child is emitted through the draw helper at the end of
 * the file.
 */
package app.connect

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.call.StateAction
import app.family.ui.FlagResetAction
import app.family.ui.DispatchLambda
import app.family2.FamilyVibeComponents
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.LocalFontFamily
import app.ui2.ColorPalette

class TeamMemberSheet(
    val member: Member,
    val theme: ColorPalette,
    val canManage: Boolean,
    val canPromote: Boolean,
    val teamId: String,
    val callState: MutableState<Boolean>,
    val pendingState: MutableState<Any?>,
    val roleState: MutableState<Any?>,
    val onRoleChange: (Any?) -> Any?,
    val leaveState: MutableState<Any?>,
) : (ColumnScope, Composer, Int) -> Unit {

    /**
     * The column scope is never used here; children are emitted straight onto the composer passed
     * in.
     */
    @OptIn(androidx.compose.runtime.InternalComposeApi::class)
    override fun invoke(sheet: ColumnScope, composer: Composer, flags: Int) {
        // When the masked changed flags equal 16 and the composer may skip, the previous content
        // is kept.
        if (flags and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val member = this.member
            val contact = member.person
            val role = member.role
            val isMe = member.me
            val name = contact.name
            composer.startReplaceGroup(336103975)
            // Remembered without keys, so this handler keeps the callState captured on first
            // composition even if a different state is passed later.
            var closeAction = composer.rememberedValue()
            if (closeAction === Composer.Empty) {
                closeAction = FlagResetAction(callState, 6)
                composer.updateRememberedValue(closeAction)
            }
            val onClose = closeAction as () -> Unit
            composer.endReplaceGroup()
            // The title bar shows the contact's name and uses the remembered close handler.
            draw(composer) { FamilyVibeComponents.TitleBar(name, onClose) }
            val subtitle = member.subtitle
            composer.startReplaceGroup(371009914)
            val fontFamily: FontFamily = composer.consume(LocalFontFamily)
            // Subtitle style is 15sp at weight 500, with the font family read from LocalFontFamily
            // and the theme's secondary text color.
            val subtitleStyle = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight(500),
                fontFamily = fontFamily,
                letterSpacing = 0.em,
            )
            composer.endReplaceGroup()
            draw(composer) { Text(subtitle, color = theme.textSecondary, style = subtitleStyle) }
            composer.startReplaceGroup(336107559)
            // A second FlagResetAction over callState, with selector 7 instead of 6, is passed to
            // every action button below as onDismiss.
            var dismissAction = composer.rememberedValue()
            if (dismissAction === Composer.Empty) {
                dismissAction = FlagResetAction(callState, 7)
                composer.updateRememberedValue(dismissAction)
            }
            val onDismiss = dismissAction as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(336108581)
            // The caption editor is shown to managers, and to members viewing their own entry.
            if (canManage || isMe) {
                val caption = member.title
                // A null or blank member.title selects the second label; any other title selects
                // the first.
                val captionLabel = if (caption != null && !caption.isBlank()) {
                    LocalizedStrings.getLocalizedString("\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u043e\u0434\u043f\u0438\u0441\u044c")
                } else {
                    LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u043f\u0438\u0441\u044c: \u00ab\u0431\u0430\u0440\u0438\u0441\u0442\u0430\u00bb, \u00ab\u043c\u0430\u043c\u0430\u00bb\u2026")
                }
                val captionModifier = Modifier.fillMaxWidth(1.0f).testTag("team.member.title")
                composer.startReplaceGroup(336114587)
                // Rebuilt only when member changes; onDismiss, pendingState and roleState are
                // captured without being compared.
                val captionChanged = composer.changed(member)
                var captionAction = composer.rememberedValue()
                if (captionChanged || captionAction === Composer.Empty) {
                    captionAction = DispatchLambda(onDismiss, member, pendingState, roleState, 23)
                    composer.updateRememberedValue(captionAction)
                }
                composer.endReplaceGroup()
                draw(composer) { FamilyVibeComponents.TeamMemberAction(captionLabel, false, captionModifier, onClick = captionAction as () -> Unit) }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(336117400)
            // Call and message buttons appear only on other members' sheets.
            if (!isMe) {
                val callLabel = LocalizedStrings.getLocalizedString("\u041f\u043e\u0437\u0432\u043e\u043d\u0438\u0442\u044c")
                composer.startReplaceGroup(336118879)
                val callChanged = composer.changed(member)
                var callAction = composer.rememberedValue()
                if (callChanged || callAction === Composer.Empty) {
                    // This is app.connect.StateAction, a different class from the imported
                    // app.call.StateAction used for leaving. Here selector 0 builds the call
                    // handler and selector 1 the message handler.
                    callAction = app.connect.StateAction(onDismiss, member, 0)
                    composer.updateRememberedValue(callAction)
                }
                composer.endReplaceGroup()
                draw(composer) { AppComponents.PrimaryButton(callLabel, modifier = Modifier.testTag("team.member.call"), onClick = callAction as () -> Unit) }
                val messageLabel = LocalizedStrings.getLocalizedString("\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c")
                composer.startReplaceGroup(336121422)
                val messageChanged = composer.changed(member)
                var messageAction = composer.rememberedValue()
                if (messageChanged || messageAction === Composer.Empty) {
                    messageAction = app.connect.StateAction(onDismiss, member, 1)
                    composer.updateRememberedValue(messageAction)
                }
                composer.endReplaceGroup()
                draw(composer) { AppComponents.PrimaryButton(messageLabel, true, onClick = messageAction as () -> Unit) }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(336124128)
            // Role buttons need canPromote and another member. For example, role "owner" shows
            // make-admin, make-member and transfer; role "admin" hides make-admin; role "member"
            // hides make-member.
            if (canPromote && !isMe) {
                composer.startReplaceGroup(336124751)
                if (role != "admin") {
                    val adminLabel = LocalizedStrings.getLocalizedString("\u0421\u0434\u0435\u043b\u0430\u0442\u044c \u0443\u043f\u0440\u0430\u0432\u043b\u044f\u044e\u0449\u0438\u043c")
                    val adminModifier = Modifier.fillMaxWidth(1.0f).testTag("team.member.admin")
                    composer.startReplaceGroup(336127634)
                    // Both changed() calls run on every composition because `or` does not
                    // short-circuit, so each one keeps its own slot.
                    val adminChanged = composer.changed(teamId) or composer.changed(member)
                    var adminAction = composer.rememberedValue()
                    if (adminChanged || adminAction === Composer.Empty) {
                        adminAction = RoleChangeAction(onDismiss, teamId, member, onRoleChange, 0)
                        composer.updateRememberedValue(adminAction)
                    }
                    composer.endReplaceGroup()
                    draw(composer) { FamilyVibeComponents.TeamMemberAction(adminLabel, false, adminModifier, onClick = adminAction as () -> Unit) }
                }
                composer.endReplaceGroup()
                composer.startReplaceGroup(336129936)
                if (role != "member") {
                    val memberLabel = LocalizedStrings.getLocalizedString("\u0421\u0434\u0435\u043b\u0430\u0442\u044c \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u043c")
                    val memberModifier = Modifier.fillMaxWidth(1.0f).testTag("team.member.member")
                    composer.startReplaceGroup(336132819)
                    val memberChanged = composer.changed(teamId) or composer.changed(member)
                    var memberAction = composer.rememberedValue()
                    if (memberChanged || memberAction === Composer.Empty) {
                        memberAction = RoleChangeAction(onDismiss, teamId, member, onRoleChange, 1)
                        composer.updateRememberedValue(memberAction)
                    }
                    composer.endReplaceGroup()
                    draw(composer) { FamilyVibeComponents.TeamMemberAction(memberLabel, false, memberModifier, onClick = memberAction as () -> Unit) }
                }
                composer.endReplaceGroup()
                // The transfer button is shown for every role in this section and has no test tag.
                val transferLabel = LocalizedStrings.getLocalizedString("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u043a\u043e\u043c\u0430\u043d\u0434\u0443")
                val transferModifier = Modifier.fillMaxWidth(1.0f)
                composer.startReplaceGroup(336137202)
                val transferChanged = composer.changed(teamId) or composer.changed(member)
                var transferAction = composer.rememberedValue()
                if (transferChanged || transferAction === Composer.Empty) {
                    // Selector 2 marks the transfer; the button reuses the same onDismiss and
                    // onRoleChange as the role buttons.
                    transferAction = RoleChangeAction(onDismiss, teamId, member, onRoleChange, 2)
                    composer.updateRememberedValue(transferAction)
                }
                composer.endReplaceGroup()
                draw(composer) { FamilyVibeComponents.TeamMemberAction(transferLabel, false, transferModifier, onClick = transferAction as () -> Unit) }
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(336139756)
            // Owners can't be removed; managers may remove plain members only.
            if (!isMe && role != "owner" && (canPromote || (canManage && role == "member"))) {
                val removeLabel = LocalizedStrings.getLocalizedString("\u0423\u0431\u0440\u0430\u0442\u044c \u0438\u0437 \u043a\u043e\u043c\u0430\u043d\u0434\u044b")
                val removeModifier = Modifier.fillMaxWidth(1.0f)
                composer.startReplaceGroup(336144584)
                val removeChanged = composer.changed(teamId) or composer.changed(member)
                var removeAction = composer.rememberedValue()
                if (removeChanged || removeAction === Composer.Empty) {
                    // Selector 3 builds the removal handler, drawn with the second argument set to
                    // true, unlike the promote and transfer buttons.
                    removeAction = RoleChangeAction(onDismiss, teamId, member, onRoleChange, 3)
                    composer.updateRememberedValue(removeAction)
                }
                composer.endReplaceGroup()
                draw(composer) { FamilyVibeComponents.TeamMemberAction(removeLabel, true, removeModifier, onClick = removeAction as () -> Unit) }
            }
            composer.endReplaceGroup()
            // The leave button is shown only on your own sheet, and never when your role is
            // "owner".
            if (isMe && role != "owner") {
                val leaveLabel = LocalizedStrings.getLocalizedString("\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u043a\u043e\u043c\u0430\u043d\u0434\u044b")
                val leaveModifier = Modifier.fillMaxWidth(1.0f)
                composer.startReplaceGroup(336149780)
                // Remembered without keys, so the onDismiss and leaveState captured on first
                // composition are kept.
                var leaveAction = composer.rememberedValue()
                if (leaveAction === Composer.Empty) {
                    leaveAction = StateAction(onDismiss, leaveState, 7)
                    composer.updateRememberedValue(leaveAction)
                }
                composer.endReplaceGroup()
                draw(composer) { FamilyVibeComponents.TeamMemberAction(leaveLabel, true, leaveModifier, onClick = leaveAction as () -> Unit) }
            }
        }
    }
}

// A composable called from this non-composable invoke, with the explicit composer.
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
