/*
 * Callable object that draws an icon button with this label and corner radius, whose click runs an
 * IndexedAction built from state and onClick.
 */
package app.ui2

import app.shared.IndexedAction

class TabContentVisibility(
    val label: String,
    val cornerRadius: Float,
    val state: p0.i_2,
    val onClick: () -> Unit
) : (u.v_2, Y.q_2, Int) -> Unit {
    override fun invoke(scope: u.v_2, composer: Y.q_2, changed: Int) {
        val closeIcon = O3.U4_2.p()
        // Remembered click handler, rebuilt when state or onClick change
        composer.Z(449088054)
        val invalid = composer.h(state) or composer.f(onClick)
        var labelReplacement = composer.N()
        // A new IndexedAction is built only when invalid is true or N() returned Y.l_2.a;
        // otherwise the stored one is reused.
        if (invalid || labelReplacement === Y.l_2.a) {
            labelReplacement = IndexedAction(24, state, onClick)
            composer.j0(labelReplacement)
        }
        composer.p(false)
        IconButtonWithLabel(closeIcon, this.label, this.cornerRadius, null, null, labelReplacement as () -> Unit, composer, 0, 24)
    }
}
