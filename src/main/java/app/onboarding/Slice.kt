package app.onboarding

import androidx.compose.ui.graphics.Color

/**
 * Сегмент карты сфер.
 */
data class Slice(val label: String, val color: Color, val value: Int?, val closed: Boolean)
