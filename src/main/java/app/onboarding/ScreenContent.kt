package app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.shop.OrderActions
import app.shop.ShopOrder
import app.shop.ShopScreenKt
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle

/**
 * Content of the order sheet that ShopScreenKt.orderRow shows (kind 5): the order's title and
 * store, its status chip, the lines with their sums, what the store lacks, delivery and total,
 * the shop problem line, and the order's actions: confirm a proposed order (OrderActions kind 3),
 * cancel while it may still be cancelled (kind 4), close ([onClose]).
 */
class ScreenContent(
    private val order: ShopOrder,
    private val palette: ColorPalette,
    private val onClose: () -> Unit,
    private val kind: Int,
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        draw(composer) { OrderSheet() }
    }

    @Composable
    private fun OrderSheet() {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp).testTag("shop.order"),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(order.title, color = palette.ink, style = createTextStyle(AppComponents.title))
            Text(order.storeName, color = palette.muted, style = createTextStyle(AppComponents.bodySmall))
            ShopScreenKt.orderStatusChip(order, currentComposer, 0)
            for (line in order.lines) {
                Row(Modifier.fillMaxWidth()) {
                    Text("${line.name} × ${line.qty}", Modifier.weight(1f), color = palette.ink, style = createTextStyle(AppComponents.body))
                    Text(line.sumText, color = palette.ink, style = createTextStyle(AppComponents.body))
                }
            }
            if (order.unavailable.isNotEmpty()) {
                val names = order.unavailable.joinToString(", ") { (ShopScreenKt.products as Map<*, *>)[it.sku] as? String ?: it.sku }
                Text(LocalizedStrings.getLocalizedString("нет в магазине: {0}", names), color = palette.warn, style = createTextStyle(AppComponents.bodySmall))
            }
            val delivery = listOf(order.deliveryText, order.window, order.address).filter { it.isNotBlank() }
            if (delivery.isNotEmpty()) {
                Text(delivery.joinToString(" · "), color = palette.muted, style = createTextStyle(AppComponents.bodySmall))
            }
            Text(LocalizedStrings.getLocalizedString("Итого: {0}", order.totalText), color = palette.ink, style = createTextStyle(AppComponents.titleMedium))
            ShopScreenKt.problemMessage(0, currentComposer)
            if (order.status == "PROPOSED") {
                AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Заказать"), onClick = { OrderActions(order, 3).invoke() })
            }
            if (order.canCancel()) {
                AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Отменить заказ"), secondary = true, onClick = { OrderActions(order, 4).invoke() })
            }
            AppComponents.TextLink(LocalizedStrings.getLocalizedString("Закрыть"), onClick = onClose)
        }
    }
}

private fun draw(composer: Composer, body: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
