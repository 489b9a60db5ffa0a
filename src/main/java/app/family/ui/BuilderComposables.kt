/*
 * A single class implements a two-argument function, and the mode fixed at construction picks one
 * of six drawing branches, all of which read the shared state's value. Each branch casts p1 to
 * Y.q_2 and checks the low two bits of p2. If those bits equal 2 and C() returns true, the branch
 * calls T() and draws nothing. Modes 0, 2 and 3 cache a click action on first use and reuse it
 * afterwards. Mode 1 draws only when the value is non-null, and the remaining modes render
 * localized text.
 */
package app.family.ui

import app.onboarding.ResetStateAction
import app.ui.LocalizedStrings
import app.ui.PlanIcons
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily
import app.ui3.BrainClient

/**
 * Тела Compose-лямбд экрана Сборщика; mode выбирает, какое из них рисуется.
 */
class BuilderComposables(
    val theme: ColorPalette,
    val state: Y.Y_2<*>,
    val mode: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * The constructor takes the same three values in a different order and forwards them to the
     * primary one, so both orders build an identical object.
     */
    constructor(state: Y.Y_2<*>, theme: ColorPalette, mode: Int) : this(theme, state, mode)

    /**
     * Every branch casts p1 and p2 without checking them, so arguments of any other types throw.
     * The result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val mEn = k0.o_2.a
        // This sentinel is compared by identity with the result of N(). A match means nothing has
        // been stored yet.
        val cEm = Y.l_2.a
        when (mode) {
            0 -> {
                // Кнопка микрофона; её onClick запоминается между рекомпозициями.
                val composer = p1 as Y.q_2
                // Because of short-circuit evaluation, C() runs only when the masked bits equal 2.
                // For example, p2 = 2 gives 2 and 3 = 2, so the branch may skip. p2 = 3 gives 3,
                // so it always draws.
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // Z is called before the cached lookup and p(false) after it. Modes 2 and 3
                    // use the same bracketing, and mode 1 uses it around the font lookup.
                    composer.Z(-1021878765)
                    var remembered = composer.N()
                    // A new BuilderStateAction is built and stored with j0 only on the sentinel
                    // match. Otherwise, the object stored earlier is returned and used as onClick.
                    if (remembered === cEm) {
                        remembered = BuilderStateAction(state, 3)
                        composer.j0(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = remembered as () -> Unit
                    composer.p(false)
                    U.a1_2.d(
                        onClick,
                        androidx.compose.ui.platform.a_2.a(mEn, "builder-mic"),
                        false,
                        null,
                        g0.i_2.d(700434347, HomeContentLambda(theme, 0), composer),
                        composer,
                        196662
                    )
                }
            }
            1 -> {
                // Плашка с иконкой и текущим значением состояния, если оно задано.
                val composer = p1 as Y.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // A value that is not a String makes this cast throw. A null value skips the
                    // whole row, so nothing is emitted.
                    val value = state.value as String?
                    if (value != null) {
                        val background = androidx.compose.foundation.a_2.b(
                            O3.s_2.a(mEn, J.e_2.a),
                            r0.q_2.c(0.16f, theme.muted),
                            r0.H_2.a
                        )
                        // The gap is used both as the second padding argument and as the spacing
                        // passed to C.l_2.g. Changing it therefore alters both.
                        val gap = 3f
                        val padded = androidx.compose.foundation.layout.a_2.m(background, 8f, gap)
                        val centerVertically = k0.c_2.x
                        val rowPolicy = C.r0_2.a(C.l_2.g(gap), centerVertically, composer, 54)
                        val keyHash = Y.b_2.q(composer)
                        val locals = composer.l()
                        val materialized = k0.a_2.c(composer, padded)
                        val constructor = I0.j.b
                        // The c0 call here is closed by p(true) after the text. The icon and the
                        // text are emitted between the two calls.
                        composer.c0()
                        // When R is true, k is called with the constructor; otherwise m0 is
                        // called. The x calls then store the row policy, the locals and the
                        // modified value.
                        if (composer.R) composer.k(constructor)
                        else composer.m0()
                        Y.b_2.x(composer, I0.j.f, rowPolicy)
                        Y.b_2.x(composer, I0.j.e, locals)
                        val setKeyHash = I0.j.g
                        // The key hash is written through u.c_2.p when R is true or when the
                        // stored N() value differs from it.
                        if (composer.R || composer.N() != keyHash) {
                            u.c_2.p(keyHash, composer, keyHash, setKeyHash)
                        }
                        Y.b_2.x(composer, I0.j.d, materialized)
                        val icon = PlanIcons.brainIcon()
                        val tint = theme.muted
                        U.P.b(icon, null, androidx.compose.foundation.layout.d_2.k(mEn, 12f), tint, composer, 432, 0)
                        composer.Z(371009914)
                        val fontFamily = composer.j(LocalFontFamily) as X0.j
                        val fontSize = O3.y5_2.d(12.0f, 4294967296L)
                        val weight = X0.w_2(500)
                        val letterSpacing = O3.y5_2.d(0.0f, 8589934592L)
                        val style = T0.N_2(0L, fontSize, weight, fontFamily, letterSpacing, 0, 0L, 16777049)
                        composer.p(false)
                        U.b2_2.b(
                            value, null, theme.muted, 0L, X0.w_2.u, null, 0L, null, null, 0L, 0, false, 0, 0,
                            style, composer, 196608, 0, 65498
                        )
                        composer.p(true)
                    }
                }
            }
            2 -> {
                val composer = p1 as Y.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // Modes 2 and 3 are identical except for the cached ResetStateAction argument
                    // (1 or 2) and the OnboardingScreens variant (26 or 27), each with its own
                    // keys.
                    composer.Z(356272541)
                    var remembered = composer.N()
                    if (remembered === cEm) {
                        remembered = ResetStateAction(state, 1)
                        composer.j0(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = remembered as () -> Unit
                    composer.p(false)
                    U.a1_2.f(
                        onClick, null, false, null, null, null,
                        g0.i_2.d(761322026, OnboardingScreens(theme, 26), composer),
                        composer, 805306374, 510
                    )
                }
            }
            3 -> {
                val composer = p1 as Y.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    composer.Z(356283772)
                    var remembered = composer.N()
                    if (remembered === cEm) {
                        remembered = ResetStateAction(state, 2)
                        composer.j0(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onClick = remembered as () -> Unit
                    composer.p(false)
                    U.a1_2.f(
                        onClick, null, false, null, null, null,
                        g0.i_2.d(1758376227, OnboardingScreens(theme, 27), composer),
                        composer, 805306374, 510
                    )
                }
            }
            4 -> {
                val composer = p1 as Y.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // Mode 4 reads the value as nullable and passes it straight into the {0}
                    // placeholder.
                    U.b2_2.b(
                        LocalizedStrings.getLocalizedString("Латиница, цифры и _ · builder.example/@{0}", state.value as String?),
                        null,
                        theme.muted,
                        0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066
                    )
                }
            }
            else -> {
                // This branch also catches any mode other than 0 to 4, negatives included.
                val composer = p1 as Y.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.T()
                } else {
                    // The cast here is to a non-null String, so a null value throws in this mode
                    // instead of being skipped.
                    U.b2_2.b(
                        LocalizedStrings.getLocalizedString("Мозг: {0}", BrainClient.levelLabel(state.value as String)),
                        null,
                        theme.ink,
                        0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066
                    )
                }
            }
        }
        // Every branch ends here, so the declared Any result is always Unit.
        return Unit
    }
}
