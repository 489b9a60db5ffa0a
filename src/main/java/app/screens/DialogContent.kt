package app.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.shop.RuleActions
import app.shop.ShopApi
import app.shop.ShopRule
import app.shop.ShopScreenKt
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle

/**
 * Content of the rules sheet that ShopScreenKt.rulesDialog shows while an order is pending: the
 * shop rules to order from ([selected] holds the chosen one), the shop problem line, then "plan
 * the order" (RuleActions kind 0, [busy] while it runs), "switch off auto-ordering" for an
 * automatic rule (kind 1) and close ([onClose]). A plan takes no address (RuleActions posts none),
 * so [address], the sheet's default, is drawn by nothing.
 */
class DialogContent(
    private val palette: ColorPalette,
    private val onClose: () -> Unit,
    private val busy: MutableState<Boolean>,
    private val selected: MutableState<ShopRule?>,
    private val address: MutableState<String>,
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        draw(composer) { RulesSheet() }
    }

    @Composable
    private fun RulesSheet() {
        val rules = ShopApi.rulesState.value
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp).testTag("shop.rules"),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            AppComponents.SheetTitle(LocalizedStrings.getLocalizedString("Заказ продуктов"), onClose)
            if (rules.isEmpty()) {
                if (ShopApi.isLoading()) AppComponents.LoadingIndicator()
                else AppComponents.EmptyState(null, LocalizedStrings.getLocalizedString("Правил покупок пока нет"))
            }
            for (rule in rules) {
                val isSelected = selected.value?.id == rule.id
                Column(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                        .background(if (isSelected) palette.surface2 else palette.surface)
                        .clickable { selected.value = rule }.padding(12.dp).testTag("shop.rule.${rule.id}"),
                ) {
                    Text(rule.title, color = palette.ink, style = createTextStyle(AppComponents.titleMedium))
                    Text(rule.storeName, color = palette.muted, style = createTextStyle(AppComponents.bodySmall))
                    val schedule = listOfNotNull(rule.scheduleText, rule.autoLimitText).filter { it.isNotBlank() }
                    if (schedule.isNotEmpty()) {
                        Text(schedule.joinToString(" · "), color = palette.muted, style = createTextStyle(AppComponents.bodySmall))
                    }
                }
            }
            ShopScreenKt.problemMessage(0, currentComposer)
            val rule = selected.value
            if (rule != null) {
                if (busy.value) {
                    AppComponents.LoadingIndicator()
                } else {
                    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Собрать заказ")) {
                        busy.value = true
                        // The last plan's failure line goes when a new plan starts.
                        ShopApi.errorMessage.value = null
                        // Cleared when the plan is done or failed; a failure shows as the problem line.
                        ShopApi.runInBackground { try { RuleActions(rule, 0).invoke() } finally { busy.value = false } }
                    }
                }
                if (rule.autoOn) {
                    AppComponents.TextLink(LocalizedStrings.getLocalizedString("Выключить автозаказ")) {
                        ShopApi.runInBackground(RuleActions(rule, 1))
                    }
                }
            }
        }
    }
}

private fun draw(composer: Composer, body: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
