/*
 * Renders family card rows into a composition: kind 1 draws one shared-goal row, kind 0 draws the
 * contour and rhythm rows with a divider between them, and any other kind draws the family-map
 * row. Each branch first runs a skip test on the changed flags and composer.C(), and may end with
 * composer.T() without drawing. Every row's click handler is a CallbackInvoker that wraps the same
 * callback with its own code. That invoker is kept in a composer slot and rebuilt only when
 * composer.f(callback) reports a change or the slot holds Y.l_2.a. The two vector icons of kind 0
 * are built lazily into static fields of O3, so all instances share them.
 */
package app.family

import app.ui.FamilyRow
import app.ui.FamilyRowDivider
import app.ui.LocalizedStrings

/**
 * Holds the callback that every row hands to its CallbackInvoker. It also holds the kind, which is
 * fixed at construction and selects which rows a call draws.
 */
class CardContent(
    val callback: h6.c_2,
    val kind: Int,
) : h6.f_2 {

    override fun a(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any {
        // p2 must be a Y.q_2 and p3 a Number, otherwise these casts throw ClassCastException.
        val composer = p2 as Y.q_2
        val changedFlags = (p3 as Number).toInt()
        // This value is compared by identity with the slot read from N(). A match forces a new
        // CallbackInvoker, just as a changed callback does.
        val empty = Y.l_2.a
        when (kind) {
            // When the changed flags masked with 0x11 equal 16 and composer.C() is true, the
            // branch calls composer.T() and draws nothing; the other two branches use the same
            // test.
            1 -> if ((changedFlags and 0x11) == 16 && composer.C()) {
                composer.T()
            } else {
                val icon = O3.L_2.b()
                val title = LocalizedStrings.getLocalizedString("Общая цель")
                val subtitle = LocalizedStrings.getLocalizedString("Море летом, ужины вместе, ремонт детской — Лира разобьёт на шаги")
                // This Z(...) call is matched by composer.p(false) after the slot logic. Each of
                // the four slot blocks in this file passes its own constant to Z.
                composer.Z(-1643624427)
                val changed = composer.f(callback)
                var nextSlot = composer.N()
                // The invoker is recreated only if composer.f reports the callback changed or the
                // slot equals empty; otherwise the stored invoker is reused.
                if (changed || nextSlot === empty) {
                    nextSlot = CallbackInvoker(callback, 13)
                    composer.j0(nextSlot)
                }
                val onClick = nextSlot as h6.a_2
                composer.p(false)
                // Kind 1 passes null as the fifth argument and flags 0 and 56.
                FamilyRow(icon, title, subtitle, null, null, null, onClick, composer, 0, 56)
            }

            0 -> if ((changedFlags and 0x11) == 16 && composer.C()) {
                composer.T()
            } else {
                // Build the icon once and cache it
                var trackChanges = O3.X3_2.a
                // Only a call that finds O3.X3_2.a still null builds this icon; every later kind-0
                // call reads the stored value.
                if (trackChanges == null) {
                    val builder = x0.d_2("Filled.TrackChanges", false)
                    val fillType = x0.A_2.a
                    val fill = r0.N_2(r0.q_2.b)
                    // This path starts from A0.a_2.v, while the Schedule icon below starts from
                    // Q2.n_2.d. Both end with path.e() before path.b goes to x0.d_2.a.
                    val path = A0.a_2.v(19.07f, 4.93f, -1.41f, 1.41f)
                    path.f(19.1f, 7.79f, 20.0f, 9.79f, 20.0f, 12.0f)
                    path.g(0.0f, 4.42f, -3.58f, 8.0f, -8.0f, 8.0f)
                    path.o(-8.0f, -3.58f, -8.0f, -8.0f)
                    path.g(0.0f, -4.08f, 3.05f, -7.44f, 7.0f, -7.93f)
                    path.r(2.02f)
                    path.f(8.16f, 6.57f, 6.0f, 9.03f, 6.0f, 12.0f)
                    path.g(0.0f, 3.31f, 2.69f, 6.0f, 6.0f, 6.0f)
                    path.o(6.0f, -2.69f, 6.0f, -6.0f)
                    path.g(0.0f, -1.66f, -0.67f, -3.16f, -1.76f, -4.24f)
                    path.k(-1.41f, 1.41f)
                    path.f(15.55f, 9.9f, 16.0f, 10.9f, 16.0f, 12.0f)
                    path.g(0.0f, 2.21f, -1.79f, 4.0f, -4.0f, 4.0f)
                    path.o(-4.0f, -1.79f, -4.0f, -4.0f)
                    path.g(0.0f, -1.86f, 1.28f, -3.41f, 3.0f, -3.86f)
                    path.r(2.14f)
                    path.g(-0.6f, 0.35f, -1.0f, 0.98f, -1.0f, 1.72f)
                    path.g(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.o(2.0f, -0.9f, 2.0f, -2.0f)
                    path.g(0.0f, -0.74f, -0.4f, -1.38f, -1.0f, -1.72f)
                    path.q(2.0f)
                    path.i(-1.0f)
                    path.f(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                    path.o(4.48f, 10.0f, 10.0f, 10.0f)
                    path.o(10.0f, -4.48f, 10.0f, -10.0f)
                    path.g(0.0f, -2.76f, -1.12f, -5.26f, -2.93f, -7.07f)
                    path.e()
                    // The finished nodes in path.b go to x0.d_2.a together with fill, and only
                    // then does builder.b() produce the value that is stored.
                    x0.d_2.a(builder, path.b, 0, fill)
                    trackChanges = builder.b()
                    O3.X3_2.a = trackChanges
                }
                val title = LocalizedStrings.getLocalizedString("Контур семьи")
                val subtitle = LocalizedStrings.getLocalizedString("две сферы на месяц")
                val baseModifier = k0.o_2.a
                // The contour row's modifier is baseModifier tagged with fam.step.contour; the
                // rhythm row below derives its own modifier from the same baseModifier.
                val contourModifier = androidx.compose.ui.platform.a_2.a(baseModifier, "fam.step.contour")
                composer.Z(688721383)
                val changed = composer.f(callback)
                var nextSlot = composer.N()
                if (changed || nextSlot === empty) {
                    nextSlot = CallbackInvoker(callback, 6)
                    composer.j0(nextSlot)
                }
                val onClick = nextSlot as h6.a_2
                composer.p(false)
                // Both kind-0 rows pass their tagged modifier as the fifth argument and flags
                // 24576 and 40, unlike the single-row kinds.
                FamilyRow(trackChanges, title, subtitle, null, contourModifier, null, onClick, composer, 24576, 40)
                // The divider appears only in kind 0, between the contour row and the rhythm row.
                FamilyRowDivider(0, composer)
                // Build the icon once and cache it
                var schedule = O3.I3_2.a
                if (schedule == null) {
                    val builder = x0.d_2("Filled.Schedule", false)
                    val fillType = x0.A_2.a
                    val black = r0.q_2.b
                    val fill = r0.N_2(black)
                    val path = Q2.n_2.d(11.99f, 2.0f)
                    path.f(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                    path.o(4.47f, 10.0f, 9.99f, 10.0f)
                    path.f(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                    path.n(17.52f, 2.0f, 11.99f, 2.0f)
                    path.e()
                    path.l(12.0f, 20.0f)
                    path.g(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
                    path.o(3.58f, -8.0f, 8.0f, -8.0f)
                    path.o(8.0f, 3.58f, 8.0f, 8.0f)
                    path.o(-3.58f, 8.0f, -8.0f, 8.0f)
                    path.e()
                    x0.d_2.a(builder, path.b, 0, fill)
                    // A second path with its own fill is given as an explicit list of seven node
                    // objects instead of the path helper. The list is sized for 32 but holds
                    // seven.
                    val handsFill = r0.N_2(black)
                    val nodes = ArrayList<Any>(32)
                    nodes.add(x0.l_2(12.5f, 7.0f))
                    nodes.add(x0.j(11.0f))
                    nodes.add(x0.t_2(6.0f))
                    nodes.add(x0.q_2(5.25f, 3.15f))
                    nodes.add(x0.q_2(0.75f, -1.23f))
                    nodes.add(x0.q_2(-4.5f, -2.67f))
                    nodes.add(x0.h_2.b)
                    x0.d_2.a(builder, nodes, 0, handsFill)
                    schedule = builder.b()
                    O3.I3_2.a = schedule
                }
                val rhythmTitle = LocalizedStrings.getLocalizedString("Ритм семьи")
                val rhythmSubtitle = LocalizedStrings.getLocalizedString("новый шаг — воскресенье, 19:00")
                val rhythmModifier = androidx.compose.ui.platform.a_2.a(baseModifier, "fam.step.rhythm")
                composer.Z(688727270)
                val rhythmChanged = composer.f(callback)
                var rhythmSlot = composer.N()
                if (rhythmChanged || rhythmSlot === empty) {
                    // The rhythm row has its own slot and an invoker with code 7, separate from
                    // the contour row's invoker with code 6.
                    rhythmSlot = CallbackInvoker(callback, 7)
                    composer.j0(rhythmSlot)
                }
                val onRhythmClick = rhythmSlot as h6.a_2
                composer.p(false)
                FamilyRow(schedule, rhythmTitle, rhythmSubtitle, null, rhythmModifier, null, onRhythmClick, composer, 24576, 40)
            }

            else -> if ((changedFlags and 0x11) == 16 && composer.C()) {
                composer.T()
            } else {
                // Any kind other than 0 and 1 lands here and draws the family-map row with invoker
                // code 14.
                val icon = O3.F_2.c()
                val title = LocalizedStrings.getLocalizedString("Карта семьи")
                val subtitle = LocalizedStrings.getLocalizedString("по 3 минуты на каждого · ответы без имён")
                composer.Z(-1937538633)
                val changed = composer.f(callback)
                var nextSlot = composer.N()
                if (changed || nextSlot === empty) {
                    nextSlot = CallbackInvoker(callback, 14)
                    composer.j0(nextSlot)
                }
                val onClick = nextSlot as h6.a_2
                composer.p(false)
                FamilyRow(icon, title, subtitle, null, null, null, onClick, composer, 0, 56)
            }
        }
        // The result is always Unit, whatever the kind.
        return Unit
    }
}
