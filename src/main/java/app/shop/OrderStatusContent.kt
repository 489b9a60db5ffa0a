package app.shop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import app.ui2.ColorPalette

/**
 * The status card's content that ShopScreenKt.orderStatusChip puts in a card: [OrderStatusCard]
 * for [order], its heading in [color] (the packed colour Java passes).
 */
class OrderStatusContent(
    private val order: ShopOrder,
    private val color: Long,
    private val palette: ColorPalette,
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        if (changed and 17 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val card = OrderStatusCard(order, Color(color.toULong()), palette)
        val body: @Composable () -> Unit = { with(card) { scope.Content() } }
        @Suppress("UNCHECKED_CAST")
        (body as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
