/*
 * Composes the list of entry cards for a space screen as a function of scope, composer and change
 * flags. Each card gets an icon, a localized title and subtitle, and a click callback remembered
 * in its own replace group. The flags isFamily, showRetro and showKind pick both the texts and
 * which optional cards appear, and prefs decides the simple-view card. A LoadingIndicator call
 * goes before every card after the first. All callbacks except the simple-view one are built from
 * the shared steps state, each with its own code.
 */
package app.family2

import app.ui2.AppComponents
import app.ui.LocalizedStrings
import app.actions.KeyedAction

import app.ui.BridgeIcons
import app.ui.CalendarIcons
import app.ui.FactsIcons
import app.ui.FamilyIcons
import app.ui.RuleIcons
import app.ui.WebUiUtils
import app.ui.WidgetRenderer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Autorenew
import androidx.compose.material.icons.outlined.TextIncrease
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * The constructor values are read only while composing. steps is passed into every
 * ActionCallbacks, and key is passed only into the simple-view KeyedAction.
 */
class FamilyCard(
    val isFamily: Boolean,
    val showRetro: Boolean,
    val prefs: ConnectTask?,
    val key: String,
    val showKind: Boolean,
    val steps: MutableState<*>,
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        composer as Composer
        // Skips the whole body when the flags masked with 0x11 equal 16 and the composer reports
        // skipping. For example, changed = 16 while skipping jumps to the group end, but changed =
        // 17 always composes the cards.
        if ((((changed as Number).toInt() and 0x11) == 16) && composer.skipping) return composer.skipToGroupEnd()

        // Click handlers are remembered once per entry; each group key belongs to one entry.
        var remembered: Any?
        val calendarIcon = CalendarIcons.calendar()
        // The title, and most subtitles below, switch on isFamily, so one card serves both family
        // and non-family spaces.
        val title0 = if (isFamily) LocalizedStrings.getLocalizedString("Календарь семьи") else LocalizedStrings.getLocalizedString("Календарь")
        val sub0 = LocalizedStrings.getLocalizedString("события, кто когда свободен, опросы")
        // Each remember sits in its own replace group with a fixed key, so its slot keeps its
        // place across recompositions even when the optional cards before it come and go.
        composer.startReplaceGroup(1458325911)
        remembered = composer.rememberedValue()
        // The callback is built only on first composition. Later passes reuse the stored instance,
        // which holds the steps state object rather than its current value.
        if (remembered == Composer.Empty) {
            remembered = ActionCallbacks(steps, 10)
            composer.updateRememberedValue(remembered)
        }
        val calendarClick = remembered as () -> Unit
        composer.endReplaceGroup()
        // The calendar card is always shown first and passes the id "famb.entry.calendar" along
        // with its callback.
        AppComponents.InfoCard(calendarIcon, title0, sub0, null, null, "famb.entry.calendar", calendarClick, null, composer, 1769472, 152)
        AppComponents.LoadingIndicator(0, composer)
        val tagName = WebUiUtils.vibesIcon()
        val title1 = if (isFamily) LocalizedStrings.getLocalizedString("Вайбы семьи") else LocalizedStrings.getLocalizedString("Вайбы")
        val sub1 = if (isFamily) LocalizedStrings.getLocalizedString("предложить, решить вместе") else LocalizedStrings.getLocalizedString("общие на всех")
        composer.startReplaceGroup(1458333108)
        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = ActionCallbacks(steps, 11)
            composer.updateRememberedValue(remembered)
        }
        val onVibes = remembered as () -> Unit
        composer.endReplaceGroup()
        AppComponents.InfoCard(tagName, title1, sub1, null, null, "famb.entry.vibes", onVibes, null, composer, 1769472, 152)
        AppComponents.LoadingIndicator(0, composer)
        val peopleIcon = FamilyIcons.people()
        val title2 = if (isFamily) LocalizedStrings.getLocalizedString("Люди и роли") else LocalizedStrings.getLocalizedString("Люди")
        val sub2 = if (isFamily) LocalizedStrings.getLocalizedString("взрослые, дети, старшие") else LocalizedStrings.getLocalizedString("роли и подписи")
        composer.startReplaceGroup(1458340085)
        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = ActionCallbacks(steps, 12)
            composer.updateRememberedValue(remembered)
        }
        val onPeople = remembered as () -> Unit
        composer.endReplaceGroup()
        AppComponents.InfoCard(peopleIcon, title2, sub2, null, null, "famb.entry.people", onPeople, null, composer, 1769472, 152)
        // This outer group wraps the showRetro branch so the group structure after it stays stable
        // whether or not the retro card is composed.
        composer.startReplaceGroup(1458341066)
        // Retro entry, only when showRetro is set.
        if (showRetro) {
            AppComponents.LoadingIndicator(0, composer)
            val retroIcon = Icons.Outlined.Autorenew
            val title3 = LocalizedStrings.getLocalizedString("Ретро")
            val sub3 = LocalizedStrings.getLocalizedString("раз в две недели · один эксперимент")
            // The nested group keeps the retro callback's remembered slot apart from the groups
            // around it.
            composer.startReplaceGroup(1458345620)
            remembered = composer.rememberedValue()
            if (remembered == Composer.Empty) {
                remembered = ActionCallbacks(steps, 13)
                composer.updateRememberedValue(remembered)
            }
            val onRetro = remembered as () -> Unit
            composer.endReplaceGroup()
            AppComponents.InfoCard(retroIcon, title3, sub3, null, null, "famb.entry.retro", onRetro, null, composer, 1769472, 152)
        }
        // Closes the retro wrapper group in both branches, so start and end calls stay paired.
        composer.endReplaceGroup()
        AppComponents.LoadingIndicator(0, composer)
        val privIcon = WidgetRenderer.privacyIcon()
        val privTitle = LocalizedStrings.getLocalizedString("Кто что видит")
        // The privacy card is always shown, and only its subtitle depends on isFamily.
        val privSub = if (isFamily) LocalizedStrings.getLocalizedString("личное в семью не попадает") else LocalizedStrings.getLocalizedString("личное в работу не попадает")
        composer.startReplaceGroup(1458352438)
        remembered = composer.rememberedValue()
        if (remembered == Composer.Empty) {
            remembered = ActionCallbacks(steps, 14)
            composer.updateRememberedValue(remembered)
        }
        val onPrivacy = remembered as () -> Unit
        composer.endReplaceGroup()
        AppComponents.InfoCard(privIcon, privTitle, privSub, null, null, "famb.entry.privacy", onPrivacy, null, composer, 1769472, 152)
        // Lira's memory and the bridge to the family: family mode only.
        composer.startReplaceGroup(1458353643)
        // Both the facts card and the bridge card appear only in family mode, and they share one
        // wrapper group.
        if (isFamily) {
            AppComponents.LoadingIndicator(0, composer)
            val factsIcon = FactsIcons.facts()
            val title4 = LocalizedStrings.getLocalizedString("Лира помнит о семье")
            val sub4 = LocalizedStrings.getLocalizedString("видно и стирается")
            composer.startReplaceGroup(1458358164)
            remembered = composer.rememberedValue()
            if (remembered == Composer.Empty) {
                remembered = ActionCallbacks(steps, 15)
                composer.updateRememberedValue(remembered)
            }
            val onFacts = remembered as () -> Unit
            composer.endReplaceGroup()
            AppComponents.InfoCard(factsIcon, title4, sub4, null, null, "famb.entry.facts", onFacts, null, composer, 1769472, 152)
            AppComponents.LoadingIndicator(0, composer)
            val bridgeIcon = BridgeIcons.bridge()
            val title5 = LocalizedStrings.getLocalizedString("Предложить семье шаг")
            val sub5 = LocalizedStrings.getLocalizedString("из личного — с превью, без имени")
            composer.startReplaceGroup(1458364021)
            remembered = composer.rememberedValue()
            if (remembered == Composer.Empty) {
                remembered = ActionCallbacks(steps, 16)
                composer.updateRememberedValue(remembered)
            }
            val onBridge = remembered as () -> Unit
            composer.endReplaceGroup()
            AppComponents.InfoCard(bridgeIcon, title5, sub5, null, null, "famb.entry.bridge", onBridge, null, composer, 1769472, 152)
        }
        composer.endReplaceGroup()
        // This wrapper group stays balanced whether prefs is null, the flag is off, or the card is
        // composed.
        composer.startReplaceGroup(1458365208)
        // Simple view entry, shown when the settings have simple_view turned on.
        val task = prefs
        // With prefs null, the simple-view card is not composed.
        if (task != null) {
            val settings = task.settings().json
            // Any exception while reading simple_view counts as false, so a missing or unreadable
            // flag hides the card instead of failing the whole composition.
            val simpleView = try {
                settings.getBoolean("simple_view")
            } catch (e: Exception) {
                false
            }
            if (simpleView) {
                AppComponents.LoadingIndicator(0, composer)
                val simpleIcon = Icons.Outlined.TextIncrease
                val title7 = LocalizedStrings.getLocalizedString("Простой вид")
                val sub7 = LocalizedStrings.getLocalizedString("крупно и мало кнопок")
                composer.startReplaceGroup(1458369576)
                // Unlike the other callbacks, this one is rebuilt whenever key differs from the
                // previous composition, so the remembered KeyedAction always holds the current
                // key.
                val keyChanged = composer.changed(key)
                remembered = composer.rememberedValue()
                if (keyChanged || remembered == Composer.Empty) {
                    remembered = KeyedAction(key, 14)
                    composer.updateRememberedValue(remembered)
                }
                val onSimple = remembered as () -> Unit
                composer.endReplaceGroup()
                // This card passes null where the other cards pass an entry id, and it uses its
                // own trailing flag values.
                AppComponents.InfoCard(simpleIcon, title7, sub7, null, null, null, onSimple, null, composer, 0, 184)
            }
        }
        composer.endReplaceGroup()
        // The kind card goes last, with no wrapper group around it.
        if (showKind) {
            AppComponents.LoadingIndicator(0, composer)
            val kindIcon = RuleIcons.kind()
            val title6 = LocalizedStrings.getLocalizedString("Тип пространства")
            // isFamily is checked before showRetro. For example, isFamily = false with showRetro =
            // true picks the second label, and both false picks the third.
            val kindValue = if (isFamily) LocalizedStrings.getLocalizedString("семья") else if (showRetro) LocalizedStrings.getLocalizedString("работа") else LocalizedStrings.getLocalizedString("друзья, клуб")
            composer.startReplaceGroup(1458377043)
            remembered = composer.rememberedValue()
            if (remembered == Composer.Empty) {
                remembered = ActionCallbacks(steps, 17)
                composer.updateRememberedValue(remembered)
            }
            val onKind = remembered as () -> Unit
            composer.endReplaceGroup()
            AppComponents.InfoCard(kindIcon, title6, kindValue, null, null, "famb.entry.kind", onKind, null, composer, 1769472, 152)
        }
        return Unit
    }
}
