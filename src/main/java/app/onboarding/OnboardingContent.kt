/*
 * Column content that draws one of three onboarding sections, chosen by kind: the character choice
 * (0), the profile row (1) or, for any other kind, the family-edit switch. The meaning of data and
 * isLoading changes with kind. data must be an OnbState, a nullable ProfileSnapshot or a (Boolean)
 * -> Unit, or the cast throws ClassCastException. isLoading gates the rules editor, marks loading,
 * or acts as the switch state.
 */
package app.onboarding

import app.ui.ChevronIcons
import app.ui.ProfileIcons
import app.ui.LocalizedStrings
import app.ui.StudioAvatar
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui2.OnbInfo
import app.ui2.StudioEmpty
import app.studio.ProfileSnapshot
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/** Шаг мастера, зависящий от состояния (персонаж / профиль / права семьи). */
class OnboardingContent(val data: Any?, val isLoading: Boolean, val theme: ColorPalette, val kind: Int) : @Composable ColumnScope.() -> Unit {

    /**
     * Builds the switch section: the callback goes into data, isLoading becomes the checked state,
     * and kind 2 sends invoke to its else branch.
     */
    constructor(isLoading: Boolean, onCanEditChange: (Boolean) -> Unit, theme: ColorPalette) : this(onCanEditChange, isLoading, theme, 2)

    @Composable
    override fun invoke(scope: ColumnScope) { when (kind) {
        0 -> {
            val s = data as OnbState
            OnbHeading(LocalizedStrings.getLocalizedString("character.title"))
            // These are four fixed preset keys. Each card is selected when s.state equals its key,
            // so state "wise" highlights only the second card.
            for (c in listOf("warm", "wise", "coach", "joker")) {
                SelectableCard(s.state == c, onClick = { selectCharacter(c) }) { OnbChoice(c, theme) }
            }
            SelectableCard(s.state == "custom", onClick = { selectCustomCharacter() }) { OnbCustomChoice(theme, s) }
            // The rules editor appears only when isLoading is true and a preset, not "custom", is
            // chosen.
            if (isLoading && s.state != "custom") {
                OnbInfo(LocalizedStrings.getLocalizedString("companion.rules"))
                // It shows s.defaultName as the text and forwards each edit to
                // updateCompanionRules.
                CompanionNameEditor(s.defaultName, { updateCompanionRules(it) }, LocalizedStrings.getLocalizedString("companion.rules.placeholder"),
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(theme.surface).padding(12.dp).testTag("companion-rules"))
            }
        }
        1 -> {
            // A null snapshot gives an empty-state entry that opens sign-in on click. Its subtitle
            // is loading text while isLoading is true and a sign-in prompt otherwise.
            val prof = data as ProfileSnapshot?
            if (prof != null) {
                // Padding comes after clickable, so it lies inside the tap area that opens the
                // profile.
                Row(
                    Modifier.fillMaxWidth().clickable { openMyProfile() }.padding(horizontal = 14.dp, vertical = 11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val person = prof.profile.person
                    StudioAvatar(person, size = 32)
                    Spacer(Modifier.width(12.dp))
                    // Weight 1 gives the text all width left after the avatar, spacer and chevron,
                    // which keeps the chevron at the end.
                    Column(Modifier.weight(1f)) {
                        Text(person.displayName, color = theme.textPrimary,
                            style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em))
                        // The handle fills the {0} placeholder in the template.
                        Text(LocalizedStrings.getLocalizedString("@{0} · мой профиль", person.handle), color = theme.textSecondary,
                            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em))
                    }
                    Icon(ChevronIcons.chevronRight(), null, Modifier.size(20.dp), tint = theme.iconTint)
                }
            } else StudioEmpty(ProfileIcons.person(), LocalizedStrings.getLocalizedString("Мой профиль"),
                if (isLoading) LocalizedStrings.getLocalizedString("Загружаю…") else LocalizedStrings.getLocalizedString("Войдите, чтобы публиковать"),
                onClick = { openSignIn() })
        }
        else -> {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(LocalizedStrings.getLocalizedString("Семья может редактировать"), color = theme.textPrimary,
                        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight(600), fontFamily = LocalFontFamily.current, letterSpacing = 0.em))
                    Text(LocalizedStrings.getLocalizedString("Править вайб в сборщике и через Лиру, как свой. Без этого семья только пользуется"), color = theme.textSecondary,
                        style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em))
                }
                // The switch is controlled: it shows isLoading and passes each toggle to the data
                // callback. The caller must rebuild this content with the new value for the change
                // to show.
                @Suppress("UNCHECKED_CAST")
                Switch(isLoading, data as (Boolean) -> Unit, Modifier.testTag("fam.vibe.canEdit"))
            }
        }
    } }
}
