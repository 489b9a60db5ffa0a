package app.onboarding

/** A page the app shows: an onboarding step, a sphere page, a settings page, ... */
abstract class SceneItem

object PermissionsRouteTarget : SceneItem()
object PrivacyPolicyRouteTarget : SceneItem()
object ChainReceiptsRouteTarget : SceneItem()
object ClosedFooterAction : SceneItem()
object SettingsRouteTarget : SceneItem()
object CallPrefsRouteTarget : SceneItem()
object HomeRouteTarget : SceneItem()
object CompletionRouteTarget : SceneItem()
object VoiceOptionRouteTarget : SceneItem()
object SphereRouteTarget : SceneItem()
object ProfileRouteTarget : SceneItem()
object InviteRouteTarget : SceneItem()
object AvatarRouteTarget : SceneItem()
object ScenesRouteTarget : SceneItem()
object SceneOn : SceneItem()
object SceneOff : SceneItem()

/** The entry step; [text] is the prompt it opens with. */
data class EntryRouteTarget(val text: String?) : SceneItem()
