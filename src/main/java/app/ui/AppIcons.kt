package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons the app's rows and cards share, by the names their callers use. */
object AppIcons {
    /** The chevron at the end of a row that opens something. */
    @JvmStatic
    fun getChevronRightIcon(): ImageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight

    /** The pull-to-refresh arrow of a vibe. */
    val refresh: ImageVector get() = Icons.Outlined.Refresh
}

/** Icons of the people and rides parts. */
object CommunityIcons {
    /** A ride (the errand rows of rides). */
    @JvmStatic
    fun getRideIcon(): ImageVector = Icons.Outlined.DirectionsCar
}

/** Icons of the glass widgets. */
object GlassComponents {
    /** A shop order or rule (the errand rows of the shop, the home's shop tile). */
    @JvmStatic
    fun getShoppingCartIcon(): ImageVector = Icons.Outlined.ShoppingCart
}
