/*
 * Marks a node that is told its focus state through b0.
 */
package p0;

public interface e_2 extends androidx.compose.ui.node.DelegatableNode {
    void b0(androidx.compose.ui.focus.FocusState focusState);
}
