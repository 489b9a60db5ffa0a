/*
 * Composes one of three builder sections, chosen by kind: 0 gives a fixed first row plus four
 * keyed option rows whose selection is membership in viewModel.wants, 1 gives an optional error
 * hint and the main build card, and any other value gives a second card. Click handlers are kept
 * in remembered composition slots and passed on as () -> Unit, so one handler object survives
 * recompositions until the view model instance changes, or, for keyed rows, until the key changes.
 * Tapping a keyed row runs DraftTaskAction kind 0, which toggles that key in viewModel.wants.
 */
package app.family.ui

import app.ui.LocalizedStrings
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.onboarding.OptionCard
import app.views.IndexedAction

/**
 * kind is fixed per instance, so an object always draws the same branch; scope is never read, and
 * changed only feeds the skip test at the top of each branch.
 */
class DraftCardContent(val viewModel: BuilderViewModel, val kind: Int) :
    Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // Nothing changed and the composer may skip this content.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val rememberTitle = LocalizedStrings.getLocalizedString("Помнить данные")
                    val rememberHint = LocalizedStrings.getLocalizedString("только на этом телефоне")
                    composer.startReplaceGroup(-1361065734)
                    // On first composition the slot holds Composer.Empty, so IndexedAction(13) is
                    // built once and stored; no key is compared here, so later passes always reuse
                    // that same object.
                    var rememberAction = composer.rememberedValue()
                    if (rememberAction == Composer.Empty) {
                        rememberAction = IndexedAction(13)
                        composer.updateRememberedValue(rememberAction)
                    }
                    composer.endReplaceGroup()
                    OptionRow(
                        28032,
                        0,
                        composer,
                        rememberAction as () -> Unit,
                        rememberTitle,
                        rememberHint,
                        true,
                        false
                    )
                    // The four options are composed in this fixed order, each inside its own
                    // replace group with the same key, so slots are matched by position and every
                    // row keeps its own remembered handler.
                    for (triple in listOf(
                        Triple(
                            "camera",
                            LocalizedStrings.getLocalizedString("Камера"),
                            LocalizedStrings.getLocalizedString("снимки внутри приложения")
                        ),
                        Triple(
                            "notify",
                            LocalizedStrings.getLocalizedString("Напоминания"),
                            LocalizedStrings.getLocalizedString("уведомления в нужное время")
                        ),
                        Triple(
                            "room",
                            LocalizedStrings.getLocalizedString("Вместе с близкими"),
                            LocalizedStrings.getLocalizedString("общие данные с семьёй или друзьями")
                        ),
                        Triple(
                            "brain",
                            LocalizedStrings.getLocalizedString("Мозг"),
                            LocalizedStrings.getLocalizedString("только то, что вы покажете")
                        )
                    )) {
                        val key = triple.first
                        val label = triple.second
                        val hint = triple.third
                        // The row is passed true where the fixed row above passes its constant,
                        // only while the key is in viewModel.wants; the handler built below
                        // toggles exactly that membership.
                        val contains = viewModel.wants.contains(key)
                        composer.startReplaceGroup(-1908108434)
                        // The non-short-circuit or makes both comparisons run, and each records
                        // its current value in the slot table; a new view model, a different key
                        // at this position, or an empty slot rebuilds the DraftTaskAction so a row
                        // never calls a handler for another key.
                        val keysChanged = composer.changedInstance(viewModel) or composer.changed(key)
                        var action = composer.rememberedValue()
                        if (keysChanged || action == Composer.Empty) {
                            action = DraftTaskAction(viewModel, key, 0)
                            composer.updateRememberedValue(action)
                        }
                        composer.endReplaceGroup()
                        OptionRow(
                            0,
                            8,
                            composer,
                            action as () -> Unit,
                            label,
                            hint,
                            contains,
                            false
                        )
                    }
                }
            }
            1 -> {
                // Same skip test as the first branch: changed = 16 gives 16 and 0x11 = 16, so a
                // skipping composer jumps to the group end, while changed = 17 gives 17 and always
                // recomposes.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The group is opened and closed even when error is null and no hint is
                    // composed, so the slots after it line up the same way with or without the
                    // hint.
                    val error = viewModel.error.value
                    composer.startReplaceGroup(-1212960637)
                    if (error != null) {
                        HintText(error, warmColor, false, composer, 48, 4)
                    }
                    composer.endReplaceGroup()
                    // While isBusy() is true the card shows the in-progress label and gets enabled
                    // = false; both revert once it reports false.
                    val label = if (viewModel.isBusy())
                        LocalizedStrings.getLocalizedString("Собираю…")
                    else
                        LocalizedStrings.getLocalizedString("Взять эту и собрать")
                    val enabled = !viewModel.isBusy()
                    val modifier = Modifier.testTag("builder-make")
                    composer.startReplaceGroup(-1212954401)
                    val ownerChanged = composer.changedInstance(viewModel)
                    // Only the view model identity is compared, so the EndRoomCallback(viewModel,
                    // 11) from first composition is reused until a different view model arrives.
                    var action = composer.rememberedValue()
                    if (ownerChanged || action == Composer.Empty) {
                        action = EndRoomCallback(viewModel, 11)
                        composer.updateRememberedValue(action)
                    }
                    composer.endReplaceGroup()
                    OptionCard(
                        label,
                        null,
                        true,
                        enabled,
                        modifier,
                        action as () -> Unit,
                        composer,
                        24960,
                        2
                    )
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val label = LocalizedStrings.getLocalizedString("Нет, собери моё")
                    composer.startReplaceGroup(-274051474)
                    val ownerChanged = composer.changedInstance(viewModel)
                    var action = composer.rememberedValue()
                    // Same caching as the build card, but with 12 and its own group, so the two
                    // cards never share a handler.
                    if (ownerChanged || action == Composer.Empty) {
                        action = EndRoomCallback(viewModel, 12)
                        composer.updateRememberedValue(action)
                    }
                    composer.endReplaceGroup()
                    OptionCard(
                        label,
                        null,
                        true,
                        false,
                        null,
                        action as () -> Unit,
                        composer,
                        384,
                        26
                    )
                }
            }
        }
    }
}
