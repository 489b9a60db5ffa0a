/*
 * Renders one of three pieces of the builder screen into a caller's column, with the `variant`
 * passed at construction choosing the piece. All of them read observable values from the shared
 * `BuilderViewModel`, so they recompose when those values change. User actions go back to the view
 * model: opening a draft, changing the brain level and starting a build. The footer also asks
 * `BrainCatalog` for build descriptions and pass estimates.
 */
package app.family.ui

import app.ui2.LocalFontFamily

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Tune
import app.onboarding.OnboardingStore
import app.onboarding.PrimaryButton
import app.ui.LocalizedStrings
import app.ui.VibeIcon
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import app.ui3.BrainClient
import app.ui3.BrainLevelSheetLambda

// Builder content: 0 = bottom sheet body, 1 = draft list inside a card, else = footer.
class BuilderContent(
    private val state: BuilderViewModel,
    private val theme: ColorPalette,
    private val variant: Int,
) {
    /**
     * Takes its arguments in the opposite order from the primary constructor and always selects
     * variant 0.
     */
    constructor(theme: ColorPalette, state: BuilderViewModel) : this(state, theme, 0)

    /**
     * As an operator, `invoke` lets a holder call the instance directly inside a composable
     * column, for example `content(this)`.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (variant) {
            // The column scrolls vertically. Horizontal padding and bottom padding are applied as
            // two separate steps.
            // Variant 0 is the wants sheet of the icon step, whose pieces are not in the app.
            0 -> {}

            // Emits one row per draft, in list order. An empty list draws nothing.
            1 -> state.drafts.value.forEach { draft ->
                val status = draft.status
                // Tapping anywhere on the row opens that draft by id. The test tag is shared by
                // every draft row, so tests must tell rows apart by position or text.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = { state.open(draft.id) })
                        .testTag("builder-draft")
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A draft with no sphere falls back to the fixed "sg" value.
                    val defaultColor = draft.sphere ?: "sg"
                    // The 40 dp icon takes the sphere value, or "sg" when there is none, together
                    // with the draft's icon.
                    VibeIcon(defaultColor, draft.icon, 40.dp)
                    Spacer(Modifier.width(12.dp))
                    // Weight gives the text column all width left after the icon and spacer, so a
                    // long name ellipsizes instead of pushing the row wider.
                    Column(Modifier.weight(1f)) {
                        // Falls back to the prompt when the draft has no name.
                        var profile = draft.name ?: draft.prompt
                        Text(
                            text = profile,
                            color = theme.textColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                                fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                        )
                        // Status checks run in order: "generating", then "failed", then the built
                        // flag, else prototype. A built draft that is regenerating therefore shows
                        // the generating label. For example, versions = 3 with status "failed"
                        // renders "v3 · " followed by the localized failure string.
                        BuilderScreens.HintText(
                            "v${draft.versions} · ${if (status == "generating")
                                LocalizedStrings.getLocalizedString("собирается")
                            else if (status == "failed")
                                LocalizedStrings.getLocalizedString("не собралось")
                            else if (draft.built)
                                LocalizedStrings.getLocalizedString("собрано")
                            else
                                LocalizedStrings.getLocalizedString("прототип")}")
                    }
                }
            }

            else -> {
                // The state holders are kept, not their values, so each `.value` read below
                // subscribes this composition to changes.
                val load = state.loaded
                val effort = state.effort
                val brain = state.brain

                // The error hint appears only while `lastError` is non-null.
                state.lastError.value?.let {
                    BuilderScreens.HintText(it, BuilderScreens.errorColor)
                }
                // A tap opens the brain sheet (BrainLevelSheetLambda); the level picked goes to setBrain.
                val brainSheet = remember { mutableStateOf(false) }
                // The setup row summarises the current brain and effort, and tapping it sets the
                // flag that shows the sheet.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable { brainSheet.value = true }
                        .testTag("builder-setup")
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Outlined.Tune, null, Modifier.size(16.dp), theme.accentColor)

                    Spacer(Modifier.width(6.dp))

                    // A readable build description and a formatted pass estimate, both computed
                    // from the current brain and effort.
                    val text =
                        BrainCatalog.describeBuild(brain.value, effort.value)
                    val string =
                        BrainCatalog.formatBuildCount(
                            BrainCatalog.estimatePasses(brain.value, effort.value, null),
                        )
                    Text(
                        LocalizedStrings.getLocalizedString(
                            "Сборка: {0} · {1}",
                            text,
                            string,
                        ),
                        color = theme.textColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = createTextStyle(AppComponents.caption),
                    )
                    (state.lastResult.value as Hint?)?.let {

                        // The recommendation shows only when the last result's brain or effort
                        // differs from the current setting. Once the user picks the suggested
                        // pair, it disappears.
                        if (it.brain != brain.value || it.effort != effort.value) {
                            // `weight(1f, fill = false)` lets this text shrink and ellipsize
                            // without claiming spare width. The spare width goes to the spacer
                            // below, which pushes the arrow to the row's end.
                            Text(
                                buildString {
                                    append(
                                        " · " + LocalizedStrings.getLocalizedString(
                                            "{0} советует: {1}",
                                            OnboardingStore.current().displayName,
                                            BrainCatalog.describeBuild(it.brain, it.effort),
                                        ),
                                    )
                                },
                                Modifier.weight(1f, fill = false),
                                color = theme.accentColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = createTextStyle(AppComponents.caption),
                            )
                        }
                    }
                    Spacer(Modifier.weight(1f))

                    Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, null, Modifier.size(16.dp), theme.muted)
                }
                // The sheet stays composed while the flag is true. Choosing a level calls
                // `setBrain` with the chosen level and the current effort, and only the dismiss
                // callback clears the flag. The lambda is invoked directly with the current
                // composer.
                if (brainSheet.value) {
                    BrainLevelSheetLambda(LocalizedStrings.getLocalizedString("Сборка"), BrainCatalog.describeBuild(brain.value, effort.value),
                        BrainClient.brainLevels(), brain.value, { level: Any? -> state.setBrain(level as String, effort.value) }, { brainSheet.value = false }, 0)
                        .invoke(currentComposer, 0)
                }
                // A build needs at least 3 characters after trimming. For example, "  ab  " trims
                // to "ab", length 2, so the button stays disabled.
                val prompt = state.currentPrompt().trim()
                val canBuild = prompt.length >= 3
                // While `loaded` is true, the label switches to the checking message.
                val label =
                    if (load.value) LocalizedStrings.getLocalizedString("Смотрю, что у вас уже есть…") else
                        LocalizedStrings.getLocalizedString("Собрать прототип")

                val end = label
                // The button is disabled during loading even when the prompt is long enough, which
                // prevents a second `generate` while one is pending.
                val isEnabled = canBuild && !load.value
                val modifier = Modifier.testTag("builder-start")
                PrimaryButton(
                    end,
                    enabled = isEnabled,
                    modifier = modifier,
                    onClick = state::generate,
                )

                // Shows the remaining free builds against `retryLimit` on every recomposition,
                // with both values filled into the localized template.
                state.credits.value.let {

                    BuilderScreens.HintText(
                        LocalizedStrings.getLocalizedString(
                            "Бесплатных сборок осталось: {0} из {1}. Правки и версии не считаются.",
                            it, state.retryLimit.value,
                        ),
                        centered = true,
                    )
                }
            }
        }
    }
}
