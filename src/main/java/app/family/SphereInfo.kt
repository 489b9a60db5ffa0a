package app.family

import androidx.compose.ui.graphics.Color
import app.ui2.GradientColors

// ═══════════════════════ sphere catalog ═══════════════════════

/** Сфера: ключ, название, тон, описание и группа. */
data class SphereInfo(
    val key: String,
    val name: String,
    val tone: String,    // ключ градиента; для неизвестного тона берётся "sg"
    val desc: String,
    val group: String
) {
    /**
     * An unknown tone uses the "sg" gradient. getValue throws if "sg" itself is absent.
     */
    val primaryColor: Color get() = (GradientColors.byTone[tone] ?: GradientColors.byTone.getValue("sg")).first
    val secondaryColor: Color get() = (GradientColors.byTone[tone] ?: GradientColors.byTone.getValue("sg")).second
}
