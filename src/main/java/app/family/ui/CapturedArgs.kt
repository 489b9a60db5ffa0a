package app.family.ui

import androidx.fragment.app.FragmentActivity
import app.vault.VaultForm
import app.vault.VaultScope
import app.vibes.SaveCallback

/**
 * What saving a vault item carries past the cipher step (LambdaAction 24): the item's service
 * ([vaultId]), title ([account]), login hint ([label]), the activity, its scopes ([items]) and
 * form, and where the outcome goes ([onSaved]).
 */
class CapturedArgs(
    val onSaved: SaveCallback,
    val vaultId: String,
    val account: String,
    val label: String,
    val activity: FragmentActivity,
    val items: List<VaultScope>,
    val form: VaultForm?,
)
