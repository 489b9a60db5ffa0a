/*
 * Builds the body of an onboarding screen as a composable ColumnScope lambda, with the layout
 * chosen by kind. Kinds 0 and 1 cast data to OnbState and show its persona animation. Outside
 * family mode, that animation comes after a step label, 2 of 3 or 3 of 3. Any other kind treats
 * data as a nullable FamilyPeople and shows a viewers card, a loading indicator and an editors
 * card. In family mode, the editors card names members whose child_mode setting reads true.
 */
package app.onboarding

import app.ui2.AppComponents
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp

import app.family2.ComposeWidgets
import app.family2.DialogLambdas
import app.family2.FamilyPeople
import app.ui.EditIcons
import app.ui.LocalizedStrings
import app.ui.ViewIcons

/**
 * Implementing the composable function type lets an instance go wherever a ColumnScope content
 * lambda is expected.
 */
class OnbScaffoldContent(
    val kind: Int,
    val data: Any?,
    val isFamily: Boolean,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        when (kind) {
            0 -> {
                // Family mode skips both the step label and its 8 dp spacer, so the animation sits
                // at the top.
                if (!isFamily) {
                    OnboardingProgress.progressLabel(2, 3)
                    Spacer(Modifier.height(8.dp))
                }
                // data must be an OnbState for kinds 0 and 1, or the cast throws
                // ClassCastException.
                OnboardingComposables.personaAnimation(
                    sizeSp = 40,
                    circleSize = 48,
                    spacingDp = 12,
                    persona = (data as OnbState).persona,
                    microphoneLevel = null,
                    useNativeRendering = false,
                )
            }
            1 -> {
                if (!isFamily) {
                    OnboardingProgress.progressLabel(3, 3)
                    Spacer(Modifier.height(8.dp))
                }
                OnboardingComposables.personaAnimation(
                    sizeSp = 40,
                    circleSize = 48,
                    spacingDp = 12,
                    persona = (data as OnbState).persona,
                    microphoneLevel = null,
                    useNativeRendering = false,
                )
            }
            else -> {
                AppComponents.InfoCard(
                    ViewIcons.getIcon(),
                    LocalizedStrings.getLocalizedString("Видят"),
                    if (isFamily) {
                        LocalizedStrings.getLocalizedString("вся семья")
                    } else {
                        LocalizedStrings.getLocalizedString("вся команда")
                    },
                    content = DialogLambdas.viewersContent,
                )
                AppComponents.LoadingIndicator(0)
                // A null data gives an empty name list. A non-null value of another type makes
                // this cast throw.
                val family = data as FamilyPeople?
                val memberNames =
                    if (family == null) {
                        emptyList()
                    } else {
                        // Only members whose child_mode flag is true are kept, and their display
                        // names are inserted after the dot in the editors text.
                        family.getAllMembers()
                            .filter { member ->
                                // A flag that cannot be read counts as "not in child mode".
                                try {
                                    member.settings.getBoolean("child_mode")
                                } catch (e: Exception) {
                                    false
                                }
                            }
                            .map { it.getDisplayName() }
                    }
                AppComponents.InfoCard(
                    EditIcons.getIcon(),
                    LocalizedStrings.getLocalizedString("Меняют"),
                    when {
                        // The branch order matters: outside family mode the name list is ignored,
                        // an empty list falls back to the general family wording, exactly one name
                        // picks the singular template, and two or more use the plural one. For
                        // example, names [A, B] give "A, B".
                        !isFamily -> LocalizedStrings.getLocalizedString("все в команде")
                        memberNames.isEmpty() -> LocalizedStrings.getLocalizedString("все в семье")
                        memberNames.size == 1 ->
                            LocalizedStrings.getLocalizedString(
                                "все, кроме детского режима · {0} смотрит",
                                memberNames.joinToString(", "),
                            )
                        else ->
                            LocalizedStrings.getLocalizedString(
                                "все, кроме детского режима · {0} смотрят",
                                memberNames.joinToString(", "),
                            )
                    },
                    content = DialogLambdas.editorsContent,
                )
            }
        }
    }
}
