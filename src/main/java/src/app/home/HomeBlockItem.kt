package app.home

import app.call.ActionLambda
import app.call.CheckedChangeLambda
import app.compose.ComposeLambdas
import app.ui.HomeScreenKt
import app.ui.Strings
import app.ui2.ColorPalette

class HomeBlockItem(
    val state: HomeBlocks,
    val theme: ColorPalette,
    val onClick: h6.c_2,
) : h6.g_2 {

    /**
     * Renders one section row: the search section gets a header and a mode selector, every other
     * section a header and a visibility checkbox.
     */
    override fun c(receiver: Any?, item: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val rowScope = receiver as C.u0_2
        val section = item as HomeSection
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val key = section.key
        // Bits 6 track the row scope and bits 0x30 the section; each is filled from composer.f
        // only when changed leaves it zero. E.g. changed=0 with both checks false gives 2 or 16 =
        // 18.
        var dirty = if ((changed and 6) == 0) (if (composer.f(rowScope)) 4 else 2) or changed else changed
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.f(section)) 32 else 16)
        }

        // 146 is 0x92, meaning bits 0x80, 0x10 and 0x02 are set and 0x01 is clear. Bit 0x80 only
        // comes from changed, so changed=0x80 with both checks false gives dirty=0x92 and reaches
        // composer.C().
        if ((dirty and 0x93) == 146 && composer.C()) {
            composer.T()
        } else {
            val searchSection = HomeSection.Search
            val noModifier = k0.o_2.a
            val empty = Y.l_2.a
            if (section == searchSection) {
                composer.Z(838768635)
                val modifier = androidx.compose.foundation.layout.a_2.p(rowScope.b(1.0f, true), 14f, 0.0f, 0.0f, 0.0f, 14)
                val column = C.z_2.a(C.l_2.g(8f), k0.c_2.z, composer, 6)
                // Long.hashCode folds 64 bits into an Int as the xor of the two halves, e.g.
                // 0x1_0000_0001 gives 0.
                val compositeKeyHash = java.lang.Long.hashCode(composer.S_2)
                val locals = composer.l()
                val materialized = k0.a_2.c(composer, modifier)
                val factory = I0.j.b
                composer.c0()
                if (composer.R) composer.k(factory) else composer.m0()

                Y.b_2.x(composer, I0.j.f, column)
                Y.b_2.x(composer, I0.j.e, locals)
                val setCompositeKeyHash = I0.j.g
                if (composer.R || composer.N() != compositeKeyHash) {
                    u.c_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                Y.b_2.x(composer, I0.j.d, materialized)
                HomeScreenKt.sectionHeader(Strings.text("home.block.search"), Strings.text("home.block.search.sub"), composer, 0)

                val modes = ActivityLongClickListener.entries
                val currentMode = state.searchMode
                composer.Z(-321555152)
                // The label lambda captures nothing, so it is built once, only while the slot
                // still equals empty.
                var cachedLabel = composer.N()
                if (cachedLabel === empty) {
                    cachedLabel = ComposeLambdas(13)
                    composer.j0(cachedLabel)
                }
                val modeLabel = cachedLabel as h6.c_2
                composer.p(false)
                val selectorModifier = androidx.compose.ui.platform.a_2.a(noModifier, "home-custom-search-mode")
                composer.Z(-321552562)
                val stateChanged = composer.h(state)
                var cachedSelect = composer.N()
                // Rebuilt when composer.h(state) is true so the cached callback holds the current
                // state; otherwise the stored instance is reused.
                if (stateChanged || cachedSelect === empty) {
                    cachedSelect = ActionLambda(7, onClick, state)
                    composer.j0(cachedSelect)
                }
                val onModeSelected = cachedSelect as h6.c_2
                composer.p(false)

                HomeScreenKt.modeSelector(modes, currentMode, modeLabel, selectorModifier, onModeSelected, composer, 3456)
                // Balances the c0 opened for the column; the following p(false) balances
                // Z(838768635).
                composer.p(true)
                composer.p(false)
            } else {
                composer.Z(839148788)
                val modifier = androidx.compose.foundation.layout.a_2.p(rowScope.b(1.0f, true), 14f, 0.0f, 0.0f, 0.0f, 14)
                val box = C.s_2.d(k0.c_2.n, false)
                val compositeKeyHash = java.lang.Long.hashCode(composer.S_2)
                val locals = composer.l()
                val materialized = k0.a_2.c(composer, modifier)
                val factory = I0.j.b
                composer.c0()
                if (composer.R) composer.k(factory) else composer.m0()

                Y.b_2.x(composer, I0.j.f, box)
                Y.b_2.x(composer, I0.j.e, locals)
                val setCompositeKeyHash = I0.j.g
                if (composer.R || composer.N() != compositeKeyHash) {
                    u.c_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                Y.b_2.x(composer, I0.j.d, materialized)
                // For a key k the texts come from home.block.k and home.block.k.sub.
                HomeScreenKt.sectionHeader(Strings.text("home.block.$key"), Strings.text("home.block.$key.sub"), composer, 0)
                // Balances the c0 above, so the checkbox below is emitted outside the header
                // block.
                composer.p(true)

                // A block is checked while it is not in the hidden set
                val checked = !state.hiddenBlocks.contains(section)
                composer.Z(-1774040916)
                // The 0x70 bits equal exactly 32 when they were set from composer.f(section) being
                // true; the toggle is then rebuilt around the new section.
                val depsChanged = composer.h(state) or ((dirty and 0x70) == 32)
                var cachedToggle = composer.N()
                if (depsChanged || cachedToggle === empty) {
                    cachedToggle = CheckedChangeLambda(onClick, state, section, 5)
                    composer.j0(cachedToggle)
                }
                val onCheckedChange = cachedToggle as h6.c_2
                composer.p(false)

                val checkboxModifier = androidx.compose.ui.platform.a_2.a(noModifier, "home-custom-block-$key")
                val palette = theme
                val uncheckedColor = palette.outline
                androidx.compose.material3.a_2.a(checked, onCheckedChange, checkboxModifier, false, U.a1_2.g(palette.accent, uncheckedColor, composer, 65532), composer, 0, 88)
                composer.p(false)
            }
        }
        return Unit
    }
}
