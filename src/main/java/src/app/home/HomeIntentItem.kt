package app.home

import app.call.CheckedChangeLambda
import app.ui.HomeScreenKt
import app.ui.Strings
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme

class HomeIntentItem(
    val state: HomeBlocks,
    val enabled: Boolean,
    val theme: ColorPalette,
    val onClick: h6.c_2,
) : h6.g_2 {

    /**
     * Renders one intent row: an icon box, the text for home.intent.<key>, and a checkbox whose
     * enabled flag comes from the constructor.
     */
    override fun c(receiver: Any?, itemArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val rowScope = receiver as C.u0_2
        val item = itemArg as HomeItem
        val composer = composerArg as Y.q_2
        val changed = (changedArg as Number).toInt()
        val id = item.key
        val balancedRets = if ((changed and 6) == 0) (if (composer.f(rowScope)) 4 else 2) or changed else changed
        // Same masks as HomeBlockItem: bits 6 for the row scope, 0x30 for the item, filled only
        // when changed leaves them zero.
        val flagBranch3 = if ((changed and 0x30) == 0) balancedRets or (if (composer.f(item)) 32 else 16) else balancedRets

        // 146 is 0x92; bit 0x80 can only come from changed, never from the composer.f checks.
        if ((flagBranch3 and 0x93) == 146 && composer.C()) {
            composer.T()
        } else {
            val modifier = androidx.compose.foundation.layout.a_2.p(rowScope.b(1.0f, true), 14f, 0.0f, 0.0f, 0.0f, 14)
            val centerVertically = k0.c_2.x
            val row = C.r0_2.a(C.l_2.a, centerVertically, composer, 48)
            val compositeKeyHash = Y.b_2.q(composer)
            val locals = composer.l()
            val materialized = k0.a_2.c(composer, modifier)
            val factory = I0.j.b
            composer.c0()
            if (composer.R) composer.k(factory) else composer.m0()

            val setMeasurePolicy = I0.j.f
            Y.b_2.x(composer, setMeasurePolicy, row)
            val setLocals = I0.j.e
            Y.b_2.x(composer, setLocals, locals)
            val setCompositeKeyHash = I0.j.g
            if (composer.R || composer.N() != compositeKeyHash) {
                u.c_2.p(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            val setModifier = I0.j.d
            Y.b_2.x(composer, setModifier, materialized)

            val noModifier = k0.o_2.a
            val clipped = O3.s_2.a(androidx.compose.foundation.layout.d_2.k(noModifier, 32f), J.e_2.a)
            val theme1 = theme
            val iconBackground = androidx.compose.foundation.a_2.b(clipped, theme1.iconBackground, r0.H_2.a)

            val box = C.s_2.d(k0.c_2.r, false)
            val boxHash = Y.b_2.q(composer)
            val boxLocals = composer.l()
            val boxModifier = k0.a_2.c(composer, iconBackground)
            composer.c0()
            // Reuses the row's factory; this second c0 nests the icon box inside the row.
            if (composer.R) composer.k(factory) else composer.m0()

            Y.b_2.x(composer, setMeasurePolicy, box)
            Y.b_2.x(composer, setLocals, boxLocals)
            if (composer.R || composer.N() != boxHash) {
                u.c_2.p(boxHash, composer, boxHash, setCompositeKeyHash)
            }
            Y.b_2.x(composer, setModifier, boxModifier)

            val icon = HomeScreenKt.intentIcon(item)
            val tint = theme1.content

            U.P.b(icon, null, androidx.compose.foundation.layout.d_2.k(noModifier, 16f), tint, composer, 432, 0)

            // Balances the box's c0, so the spacer and text that follow sit in the row, not in the
            // box.
            composer.p(true)
            C.d_2.d(composer, androidx.compose.foundation.layout.d_2.o(noModifier, 12f))

            val s = Strings.text("home.intent.$id")
            composer.Z(371009914)
            val fontFamily = composer.j(LocalAppTheme.fontFamily) as X0.j
            val fontSize = O3.y5_2.d(17.0f, 4294967296L)
            val weight = X0.w_2(600)
            val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)

            val style = T0.N_2(0L, fontSize, weight, fontFamily, letterSpacing, 0, 0L, 16777049)
            composer.p(false)

            U.b2_2.b(s, null, theme1.content, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 65530)

            // Balances the row's c0, so the checkbox is emitted after the row is closed.
            composer.p(true)

            // An intent is checked while it is not in the hidden set
            val checked = !state.hiddenIntents.contains(item)
            composer.Z(-321510592)
            // True when the item bits are exactly 32, i.e. set because composer.f(item) was true;
            // the toggle is then rebuilt around the new item.
            val depsChanged = composer.h(state) or ((flagBranch3 and 0x70) == 32)
            var cachedToggle = composer.N()
            if (depsChanged || cachedToggle === Y.l_2.a) {
                cachedToggle = CheckedChangeLambda(onClick, state, item, 6)
                composer.j0(cachedToggle)
            }
            val onCheckedChange = cachedToggle as h6.c_2
            composer.p(false)

            val checkboxModifier = androidx.compose.ui.platform.a_2.a(noModifier, "home-custom-intent-$id")
            val uncheckedColor = theme1.outline
            val colors = U.a1_2.g(theme1.accent, uncheckedColor, composer, 65532)

            // HomeBlockItem passes false in this position; here enabled is forwarded from the
            // constructor.
            androidx.compose.material3.a_2.a(checked, onCheckedChange, checkboxModifier, enabled, colors, composer, 0, 72)
        }
        return Unit
    }
}
