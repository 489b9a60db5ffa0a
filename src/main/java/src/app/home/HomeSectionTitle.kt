package app.home

import app.ui.EmptyHomeContentKt
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui2.VibeImageKt
import app.ui3.VibeManifest

/**
 * One class with two renderings; kind is fixed by the chosen constructor and never changes
 * afterwards.
 */
class HomeSectionTitle : h6.e_2 {
    val kind: Int
    val item: AccessRequest
    val info: VibeManifest

    /**
     * Arguments (item, info) select kind 1, the selectable column with image, badge and title.
     */
    constructor(item: AccessRequest, info: VibeManifest) {
        kind = 1
        this.item = item
        this.info = info
    }

    /**
     * Arguments (info, item) select kind 0, which renders vibeTile. Swapping the argument order
     * silently switches the rendering.
     */
    constructor(info: VibeManifest, item: AccessRequest) {
        kind = 0
        this.info = info
        this.item = item
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as Y.q_2
                // When bits 3 equal 2, composer.C() decides; any other value, e.g. 0 or 3, always
                // renders.
                if (((changedArg as Number).toInt() and 3) == 2 && composer.C())
                    composer.T()
                else
                    EmptyHomeContentKt.vibeTile(info, item, composer, 0)
                return Unit
            }
            else -> {
                val composer = composerArg as Y.q_2
                val changed = (changedArg as Number).toInt()
                // Read once so the highlight and the badge use the same value.
                val selected = item.selected
                if ((changed and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    val noModifier = k0.o_2.a
                    val columnModifier = EmptyHomeContentKt.selectionHighlight(
                        androidx.compose.foundation.layout.a_2.n(
                            androidx.compose.foundation.layout.d_2.c(noModifier, 1.0f), 0.0f, 4f, 1,
                        ), selected, composer,
                    )
                    val centerHorizontally = k0.c_2.A
                    val policyColumn = C.z_2.a(
                        C.l_2.g(6f), centerHorizontally, composer, 54,
                    )
                    val columnHash = Y.b_2.q(composer)
                    val locals = composer.l()
                    val materializedColumn = k0.a_2.c(composer, columnModifier)
                    val factory = I0.j.b
                    composer.c0()
                    if (composer.R) composer.k(factory) else composer.m0()

                    val setMeasurePolicy = I0.j.f
                    Y.b_2.x(composer, setMeasurePolicy, policyColumn)
                    val setLocals = I0.j.e
                    Y.b_2.x(composer, setLocals, locals)
                    val setCompositeKeyHash = I0.j.g
                    if (composer.R || composer.N() != columnHash) {
                        u.c_2.p(columnHash, composer, columnHash, setCompositeKeyHash)
                    }
                    val setModifier = I0.j.d
                    Y.b_2.x(composer, setModifier, materializedColumn)

                    // Box holding the image and, when selected, the badge
                    val topStart = k0.c_2.n
                    val policyBox = C.s_2.d(topStart, false)
                    val boxHash = Y.b_2.q(composer)
                    val localsBox = composer.l()
                    val materializedBox = k0.a_2.c(composer, noModifier)
                    composer.c0()
                    if (composer.R) composer.k(factory) else composer.m0()
                    Y.b_2.x(composer, setMeasurePolicy, policyBox)
                    Y.b_2.x(composer, setLocals, localsBox)
                    if (composer.R || composer.N() != boxHash) {
                        u.c_2.p(boxHash, composer, boxHash, setCompositeKeyHash)
                    }
                    Y.b_2.x(composer, setModifier, materializedBox)

                    val manifest = info
                    VibeImageKt.vibeImage(0.0f, 0, 12, composer, manifest.image(), manifest.placeholder, false)

                    // Z and p run whether or not selected, so only the badge call differs between
                    // the two states.
                    composer.Z(419722993)
                    if (selected) {
                        val badgeAnchor = androidx.compose.foundation.layout.b_2.a.a(
                            noModifier, topStart,
                        )
                        // Both offsets are -6, applied from the topStart anchor of the image box.
                        val badgeOffset = -6f
                        EmptyHomeContentKt.selectedBadge(
                            manifest, androidx.compose.foundation.layout.a_2.i(badgeAnchor, badgeOffset, badgeOffset), composer, 0,
                        )
                    }
                    composer.p(false)

                    // Balances the box's c0, so the title below is placed in the column under the
                    // image.
                    composer.p(true)

                    val title = manifest.title
                    composer.Z(371009914)
                    val fontFamily = composer.j(LocalAppTheme.fontFamily) as X0.j
                    val fontSize = O3.y5_2.d(12.0f, 4294967296L)
                    val mediumWeight = X0.w_2(500)
                    val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
                    val textStyle = T0.N_2(
                        0L,
                        fontSize,
                        mediumWeight,
                        fontFamily,
                        letterSpacing, 0, 0L, 16777049,
                    )
                    composer.p(false)
                    // Text colour comes from LocalAppTheme.colors, since this class holds no
                    // palette of its own.
                    U.b2_2.b(
                        title, null, (composer.j(LocalAppTheme.colors) as ColorPalette).content, 0L, null, null, 0L, null, null, 0L,
                        2, false, 1, 0, textStyle, composer, 0, 3120, 55290,
                    )
                    // Balances the column's c0.
                    composer.p(true)
                }
                return Unit
            }
        }
    }
}
