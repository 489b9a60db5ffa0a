/*
 * Marks a node that accepts a k listener through Z.
 */
package p0;

public interface n_2 extends androidx.compose.ui.node.DelegatableNode {
    void Z(k listener);
}
