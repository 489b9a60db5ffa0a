package p0;

public final class q_2 extends androidx.compose.ui.Modifier.Node implements androidx.compose.ui.focus.FocusRequesterModifierNode {
    public o_2 B;

    @Override
    public final void onAttach() {
        // onAttach adds this node to B's list, and onDetach removes it again.
        B.a.add(this);
    }

    @Override
    public final void onDetach() {
        B.a.remove(this);
    }
}
