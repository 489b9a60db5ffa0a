/*
 * Emits one SearchComponents.HeaderCard for each entry in sections, and variant picks which kind
 * of entry the list holds. A non-zero variant reads the list as VibeCards with a trailing
 * composable; zero reads it as ErrandRows with none. Each card gets a tag built from its id and a
 * click handler that is remembered per entry.
 */
package app.home

import A5.ActionDispatcher
import A5.OnboardingScreens
import B5.ContentRenderer
import C.B_2
import H5.ErrandRow
import J0.ClickListener
import L5.VibeCard
import app.ui2.ColorPalette
import Y.l_2
import Y.q_2
import g0.d

class SearchSectionRenderer(
    val sections: List<Any?>,
    val navigator: ClickListener,
    val onSelect: () -> Unit,
    val config: ColorPalette,
    val variant: Int) : (B_2, q_2, Int) -> Unit {

    override fun invoke(card: B_2, composer: q_2, changed: Int) {
        // Nothing changed and the composer allows skipping
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.T()
            return
        }
        // The List casts are unchecked for element type, so a wrong element kind fails with
        // ClassCastException only when its fields are first read.
        if (this.variant != 0) {
            for (vibe in this.sections as List<VibeCard>) {
                val content = d(-1918902583, ContentRenderer(6, vibe), composer)
                // For example, a vibeId of 7 gives the tag "search-store-7".
                val tag = "search-store-${vibe.vibeId}"
                val trailing = d(-1245776483, OnboardingScreens(this.config, 15), composer)
                composer.Z(4628695)
                // Kotlin's Boolean `or` is not short-circuit, so all three composer.f calls run
                // for every card, even after an earlier one returns true.
                val keysChanged = composer.f(this.navigator) or composer.f(this.onSelect) or composer.f(vibe)
                // Click handler is remembered and only rebuilt when its inputs change
                var onClick = composer.N()
                // The handler is rebuilt when any key changed or when the stored value is the
                // l_2.a object.
                if (keysChanged || onClick === l_2.a) {
                    // Vibe cards pass 21 to ActionDispatcher, while errand rows pass 20.
                    onClick = ActionDispatcher(vibe, this.navigator, this.onSelect, 21)
                    composer.j0(onClick)
                }
                composer.p(false)
                SearchComponents.HeaderCard(
                    content, vibe.name, vibe.tagline, tag, trailing,
                    onClick as () -> Unit, composer, 24582, 0
                )
            }
        } else {
            for (row in this.sections as List<ErrandRow>) {
                val content = d(-495278936, IconComposable(row, this.config, 0), composer)
                // The separate "search-errand-" prefix keeps the tags distinct from store tags
                // when an errand and a vibe share an id.
                val tag = "search-errand-${row.id}"
                composer.Z(4611106)
                val keysChanged = composer.f(row) or composer.f(this.navigator) or composer.f(this.onSelect)
                // Click handler is remembered and only rebuilt when its inputs change
                var onClick = composer.N()
                if (keysChanged || onClick === l_2.a) {
                    onClick = ActionDispatcher(row, this.navigator, this.onSelect, 20)
                    composer.j0(onClick)
                }
                composer.p(false)
                // Errand cards pass null for the trailing slot and the integer arguments 6 and 16,
                // where vibe cards pass 24582 and 0.
                SearchComponents.HeaderCard(
                    content, row.title, row.detail, tag, null,
                    onClick as () -> Unit, composer, 6, 16
                )
            }
        }
    }
}
