/*
 * Supplies the content of several dialog buttons, a link action and a menu info card as
 * three-argument composable lambdas, chosen by a fixed kind number. Each invoke casts the composer
 * and the changed flags, skips the group when Compose allows it, and otherwise draws either a
 * fixed Text label or, for kind 2, an InfoCard showing a fix request count. The card's click
 * handler is created once for its composition slot and then remembered, so later recompositions
 * reuse the same object.
 */
package app.ui3

import app.ui.LocalizedStrings
import app.vault.SetupActions
import app.ui2.AppComponents
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Kinds 1 and 4 draw the same label. Any kind outside 0 to 4 falls through to the last label, the
 * one used by kind 5.
 */
internal class DialogButtonContent(private val kind: Int) : (Any?, Any?, Any?) -> Any? {

    /**
     * Each instance is created once here and shared. The aliases below point at the same objects,
     * so a reference comparison between a button name and its alias holds.
     */
    companion object {
        @JvmField
        val cancelButton = DialogButtonContent(1)
        @JvmField
        val openButton = DialogButtonContent(0)
        @JvmField
        val okButton = DialogButtonContent(5)
        @JvmField
        val linkButton = DialogButtonContent(3)
        @JvmField
        val cancelAction = DialogButtonContent(4)
        @JvmField
        val reportCard = DialogButtonContent(2)

        // The same instances under the names the Java lambda holders use (DialogLambdas kinds 0-1,
        // MenuLambdas kind 2, ToolbarLambdas kinds 3-5).
        @JvmField
        val OpenWithAppContent = openButton
        @JvmField
        val SpeakContent = cancelButton
        @JvmField
        val OptionsContent = reportCard
        @JvmField
        val VibeContent = linkButton
        @JvmField
        val FeedContent = cancelAction
        @JvmField
        val ProfileContent = okButton
    }


    /**
     * The scope argument is never read. The composer must be a Compose Composer and changed must
     * be a Number, or the casts throw ClassCastException before anything is drawn. Every branch
     * ends by returning Unit.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        when (this.kind) {
            0 -> {
                val q = composer as Composer
                val inv = (changed as Number).toInt()
                // Only bits 0 and 4 of changed are tested. With changed 16 the masked value is 16,
                // and q.skipToGroupEnd() runs if q.skipping is true. With changed 17 the masked
                // value is 17, so the label is always drawn.
                if ((inv and 0x11) == 16 && q.skipping) {
                    q.skipToGroupEnd()
                } else {
                    // draw passes a changed value of 0 to the inner lambda, so the Text call
                    // itself gets no skip hints.
                    draw(q) { Text("Открыть") }
                }
            }

            1 -> {
                val q = composer as Composer
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.skipping) {
                    q.skipToGroupEnd()
                } else {
                    draw(q) { Text("Отмена") }
                }
            }

            2 -> {
                val q = composer as Composer
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.skipping) {
                    q.skipToGroupEnd()
                } else {
                    val icon = Icons.Outlined.EditNote
                    val title = LocalizedStrings.getLocalizedString("Запросы правок")
                    val text = LocalizedStrings.getLocalizedString("Что просят поправить в ваших вайбах")
                    // The count is read during composition. A count of 3 gives the label "3",
                    // while 0 or any negative count gives null as the card's value.
                    val val0 = FixRequestStore.newFixCount.value
                    val val1 = if (val0 > 0) val0.toString() else null
                    // The replace group wraps the remembered slot so the stored callback stays
                    // tied to this position in the composition.
                    q.startReplaceGroup(644433448)
                    // q.rememberedValue() is compared with Composer.Empty. On a match, a new
                    // SetupActions(2) is built and stored with q.updateRememberedValue. Otherwise
                    // the stored object is reused across calls.
                    var obj = q.rememberedValue()
                    if (obj === Composer.Empty) {
                        obj = SetupActions(2)
                        q.updateRememberedValue(obj)
                    }
                    q.endReplaceGroup()
                    // The cast assumes SetupActions is a no-argument function. The card's onClick
                    // calls it and drops the result.
                    val cb = obj as () -> Any?
                    draw(q) {
                        AppComponents.InfoCard(
                            icon = icon,
                            title = title,
                            description = text,
                            value = val1,
                            onClick = { cb() }
                        )
                    }
                }
            }

            3 -> {
                val q = composer as Composer
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.skipping) {
                    q.skipToGroupEnd()
                } else {
                    draw(q) { Text("Сделать ссылку") }
                }
            }

            4 -> {
                val q = composer as Composer
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.skipping) {
                    q.skipToGroupEnd()
                } else {
                    draw(q) { Text("Отмена") }
                }
            }

            else -> {
                val q = composer as Composer
                val inv = (changed as Number).toInt()
                if ((inv and 0x11) == 16 && q.skipping) {
                    q.skipToGroupEnd()
                } else {
                    draw(q) { Text("Хорошо") }
                }
            }
        }

        return Unit
    }
}

/** Runs [body] on [composer] as a composable with no parameters. */
private fun draw(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit).invoke(composer, 0)
}
