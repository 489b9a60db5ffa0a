package app.actions

import android.content.Context
import app.invite.Invite
import app.invite.InviteHelper

/** An action that needs a Context: kind 6 (the invite card's "Отправить ссылку") shares the invite's link. */
class ContextAction(val kind: Int, val value: Any?, val context: Context) : () -> Unit {
    override fun invoke() {
        when (kind) {
            6 -> InviteHelper.shareInviteText(context, (value as Invite).url)
        }
    }
}
