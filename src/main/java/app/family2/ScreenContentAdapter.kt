/*
 * Adapts a composable lambda into a three-argument group body that composes content with a fixed
 * items list, or skips when the composer allows it.
 */
package app.family2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

// Group content: renders [content] with [items] unless the composer can skip.
class ScreenContentAdapter(
    val content: ComposableLambda,
    val items: ArrayList<*>,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any> {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any {
        composer as Composer
        // Composes unless the flags masked with 17 equal 16 while skipping. For example, changed =
        // 16 while skipping jumps to the group end, and changed = 17 always composes.
        if ((((changed as Number).toInt() and 17) != 16) || !composer.skipping) {
            content.invoke(items, composer, 48)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
