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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.onboarding.OnboardingComposables
import app.onboarding.OnboardingStore
import app.ui.AppIcons
import app.ui.BrainScreens
import app.ui.LocalizedStrings
import app.ui.RuleIcons
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.ThemeKt

// Builder content: 0 = bottom sheet body, 1 = draft list inside a card, else = footer.
class BuilderContent(
    private val state: BuilderViewModel,
    private val theme: ColorPalette,
    private val variant: Int,
) {
    /**
     * Takes the same arguments in swapped order and always builds the bottom-sheet body (variant
     * 0).
     */
    constructor(theme: ColorPalette, state: BuilderViewModel) : this(state, theme, 0)

    @Composable
    operator fun invoke(scope: ColumnScope) {
        when (variant) {
            // The column scrolls vertically. Horizontal padding and bottom padding are applied as
            // two separate steps.
            0 -> Column(
                modifier = Modifier.fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = Dimens.horizontalPadding)
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    text = LocalizedStrings.getLocalizedString("Что нужно приложению"),
                    color = theme.textColor,
                    style = TextStyle(
                        fontSize = 19.sp, fontWeight = FontWeight.Bold,
                        fontFamily = LocalFontFamily.current, letterSpacing = (-0.01).em)
                )
                BuilderScreens.HintText(LocalizedStrings.getLocalizedString(
                    "{0} предложила — вы решаете.",
                    OnboardingStore.get().name(),
                ))
                AppComponents.Card(variant = 0) {
                    BuilderWants(state)
                }
                // The summary is shown only when "brain" is among the wants. With no selected
                // build, name, level and sees are passed as null.
                if ("brain" in state.wants) {
                    val start = state.selectedBuild
                    BrainScreens.Summary(
                        name = start?.name,
                        level = start?.brainLevel,
                        sees = start?.brainSees,
                        focus = state.level.value,
                        back = state::showRephrase
                    )
                }
                // The quota hint is drawn only when draft holds a value. That value is the
                // remaining count, shown against retryLimit.
                state.draft.value?.let {
                    BuilderScreens.HintText(LocalizedStrings.getLocalizedString("Бесплатных сборок осталось: {0} из {1}.",
                        it, state.retryLimit.value))
                }
                val end = LocalizedStrings.getLocalizedString("Дальше — иконка")
                val modifier = Modifier.testTag("builder-next-icon")
                OnboardingComposables.PrimaryButton(end, fullWidth = true, modifier = modifier, onClick = state::pickIcon)
            }

            // Emits one row per selected entry straight into the caller's column. An empty list
            // draws nothing.
            1 -> state.selectedTags.value.forEach { draft ->
                val status = draft.status
                // clickable comes before padding, so the 12dp padding is part of the tap area. The
                // same order applies to the setup row below.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = { state.select(draft) })
                        .testTag("builder-draft")
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val vibe = draft.icon()
                    // A draft with no color falls back to the fixed "sg" value.
                    val defaultColor = draft.color ?: "sg"
                    AppComponents.AvatarOrb(vibe, defaultColor, 40)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        // A draft with no title shows its prompt instead, cut to one line.
                        var profile = draft.title ?: draft.prompt
                        Text(
                            text = profile,
                            color = theme.textColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                                fontFamily = LocalFontFamily.current, letterSpacing = 0.em),
                        )
                        // Status is checked before isBuilt, so a generating or failed draft never
                        // shows "собрано", even if isBuilt is true.
                        BuilderScreens.HintText(
                            "v${draft.version} · ${if (status == "generating")
                                LocalizedStrings.getLocalizedString("собирается")
                            else if (status == "failed")
                                LocalizedStrings.getLocalizedString("не собралось")
                            else if (draft.isBuilt)
                                LocalizedStrings.getLocalizedString("собрано")
                            else
                                LocalizedStrings.getLocalizedString("прототип")}")
                    }
                }
            }

            else -> {
                val load = state.isLoadedState
                val effort = state.effort
                val brain = state.brain

                state.errorMessage.value?.let {
                    BuilderScreens.HintText(it, BuilderScreens.errorColor)
                }
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = state::openSetup)
                        .testTag("builder-setup")
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(AppIcons.setupIcon(), null, Modifier.size(16.dp), theme.accentColor)

                    Spacer(Modifier.width(6.dp))

                    val text =
                        BrainCatalog.label(brain.value, effort.value)
                    val string =
                        BrainCatalog.describe(
                            BrainCatalog.lookup(brain.value, effort.value, null),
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
                        style = ThemeKt.textStyle(AppComponents.footnote),
                    )
                    state.pendingResult.value?.let {

                        // The suggestion appears only when it differs from the current brain or
                        // effort. If it matches both, nothing extra is drawn.
                        if (it.brain != brain.value || it.effort != effort.value) {
                            // The weight with fill = false lets this text shrink and ellipsize
                            // without taking space it does not need, so the trailing icon stays in
                            // the row.
                            Text(
                                buildString {
                                    append(
                                        " · " + LocalizedStrings.getLocalizedString(
                                            "{0} советует: {1}",
                                            OnboardingStore.get().name(),
                                            BrainCatalog.label(it.brain, it.effort),
                                        ),
                                    )
                                },
                                Modifier.weight(1f, fill = false),
                                color = theme.accentColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = ThemeKt.textStyle(AppComponents.footnote),
                            )
                        }
                    }
                    // This takes up the remaining width, which pushes the trailing icon to the
                    // row's end.
                    Spacer(Modifier.weight(1f))

                    Icon(RuleIcons.trailingIcon(), null, Modifier.size(16.dp), theme.iconColor)
                }
                val prompt = state.prompt.trim()
                // The length check runs on the trimmed prompt, so whitespace never counts: "  ab
                // " trims to "ab", length 2, and the start button stays disabled.
                val canBuild = prompt.length >= 3
                val label =
                    if (load.value) LocalizedStrings.getLocalizedString("Смотрю, что у вас уже есть…") else
                        LocalizedStrings.getLocalizedString("Собрать прототип")

                val end = label
                // The button is also disabled while loading, even when the prompt is long enough,
                // so start cannot fire during the existing-content check.
                val isEnabled = canBuild && !load.value
                val modifier = Modifier.testTag("builder-start")
                OnboardingComposables.PrimaryButton(
                    end,
                    fullWidth = true,
                    enabled = isEnabled,
                    modifier = modifier,
                    onClick = state::start,
                )

                // Same quota gate as the sheet body, with an extra note that edits and versions
                // are not counted.
                state.draft.value?.let {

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
