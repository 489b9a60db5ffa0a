package app.home

import app.handlers.SelectAction
import app.screens.ThemedLabel
import app.search.ChipItem
import app.theme.AppColors
import app.theme.Fonts
import app.ui.Strings
import app.widgets.ChipLabel

/**
 * When expanded, shows a leading chip followed by one chip per item. When collapsed, shows only an
 * icon and a label.
 */
class ChipContentAnimator(val selectedIndex: Int, val onSelect: (Any?) -> Any?, val items: List<*>, val theme: AppColors) :
    h6.g_2 {
    @Suppress("UNCHECKED_CAST")
    override fun c(o1: Any?, o2: Any?, o3: Any?, o4: Any?): Any? {
        val expanded = o2 as Boolean
        val composer = o3 as Y.q_2
        val centerVertically = k0.c_2.x
        val theme = this.theme
        if (expanded) {
            composer.Z(-299399614)
            val modifier = androidx.compose.foundation.layout.a_2.n(
                androidx.compose.foundation.layout.d_2.b, HomeLayout.chipRowPadding, 0.0f, 2
            )
            val rowPolicy = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
            val hash = composer.S_2.hashCode()
            val locals = composer.l()
            val materialized = k0.a_2.c(composer, modifier)
            val factory = I0.j.b
            composer.c0()
            if (composer.R)
                composer.k(factory)
            else composer.m0()
            Y.b_2.x(composer, I0.j.f, rowPolicy)
            Y.b_2.x(composer, I0.j.e, locals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != hash)
                u.c_2.p(hash, composer, hash, setHash)
            Y.b_2.x(composer, I0.j.d, materialized)
            val index = selectedIndex
            // Index 0 is the leading chip, and item p is selected when selectedIndex is p + 1. For
            // example, selectedIndex 2 selects items[1].
            val firstSelected = index == 0
            composer.Z(-521959340)
            val onSelect = this.onSelect
            val changed = composer.f(onSelect)
            var remembered = composer.N()
            val empty = Y.l_2.a
            // The handler is rebuilt only when onSelect changes or nothing is remembered yet, so
            // recompositions reuse the same lambda.
            if (changed || remembered == empty) {
                remembered = SelectAction(onSelect, 24)
                composer.j0(remembered)
            }
            val onFirst = remembered as () -> Any?
            composer.p(false)
            HomeLayout.selectableChip(
                firstSelected, onFirst, g0.i_2.d(-744741346, ThemedLabel(theme, 14), composer), composer, 384
            )
            composer.Z(-521953094)
            items.forEachIndexed { position, item ->
                val chip = item as ChipItem
                val selected = index == position + 1
                composer.Z(-191076745)
                // Position is part of the key so each chip keeps its own remembered handler, which
                // would otherwise be shared across positions.
                val itemChanged = composer.f(onSelect) or composer.d(position)
                var rememberedClick = composer.N()
                if (itemChanged || rememberedClick == empty) {
                    rememberedClick = ChipClickHandler(position, 0, onSelect)
                    composer.j0(rememberedClick)
                }
                val onClick = rememberedClick as () -> Any?
                composer.p(false)
                HomeLayout.selectableChip(
                    selected, onClick, g0.i_2.d(-356795512, ChipLabel(3, chip), composer), composer, 384
                )
            }
            A0.a_2.r(composer, false, true, false)
        } else {
            composer.Z(-298743003)
            // The collapsed row uses a fixed 12 horizontal padding rather than chipRowPadding.
            val modifier = androidx.compose.foundation.layout.a_2.n(
                androidx.compose.foundation.layout.d_2.b, 12f, 0.0f, 2
            )
            val rowPolicy = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
            val hash = composer.S_2.hashCode()
            val locals = composer.l()
            val materialized = k0.a_2.c(composer, modifier)
            val factory = I0.j.b
            composer.c0()
            if (composer.R)
                composer.k(factory)
            else composer.m0()
            Y.b_2.x(composer, I0.j.f, rowPolicy)
            Y.b_2.x(composer, I0.j.e, locals)
            val setHash = I0.j.g
            if (composer.R || composer.N() != hash)
                u.c_2.p(hash, composer, hash, setHash)
            Y.b_2.x(composer, I0.j.d, materialized)
            val icon = O3.J3_2.c()
            val tint = theme.accent
            val base = k0.o_2.a
            U.P.b(icon, null, androidx.compose.foundation.layout.d_2.k(base, 13f), tint, composer, 432, 0)
            C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(base, 5f))
            val label = Strings.get("search.chip")
            composer.Z(371009914)
            val fontFamily = composer.j(Fonts.local) as X0.j
            val fontSize = O3.y5_2.d(13.0f, 4294967296L)
            val weight = X0.w_2(500)
            val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
            val style = T0.N_2(0L, fontSize, weight, fontFamily, letterSpacing, 0, 0L, 16777049)
            composer.p(false)
            // A copy of the base style that changes only the weight.
            val boldStyle = T0.N_2.a(style, 0L, 0L, X0.w_2.t, null, null, 0L, 0L, null, 16777211)
            U.b2_2.b(
                label, null, theme.accent, 0L, null, null, 0L, null, null, 0L, 0, false, 1, 0,
                boldStyle, composer, 0, 3072, 57338
            )
            composer.p(true)
            composer.p(false)
        }
        return Unit
    }
}
