package p0;

import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequesterModifierNode;
import androidx.compose.ui.focus.FocusTargetNode;
import androidx.compose.ui.focus.FocusTransactionsKt;
import androidx.compose.ui.focus.TwoDimensionalFocusSearchKt;
import androidx.compose.ui.internal.InlineClassHelperKt;
import androidx.compose.ui.node.DelegatableNodeKt;
import androidx.compose.ui.node.DelegatingNode;
import androidx.compose.ui.node.LayoutNode;

public final class o_2 {
    public static final o_2 b = new o_2();
    public static final o_2 c = new o_2();
    public static final o_2 d = new o_2();
    /**
     * Holds the requester nodes. q_2 adds itself in onAttach and removes itself in onDetach. Starts with
     * capacity 16.
     */
    public final MutableVector a = new MutableVector(new FocusRequesterModifierNode[16], 0);

    public static void b(o_2 requester) {
        requester.a(target -> FocusTransactionsKt.requestFocus((FocusTargetNode) target));
    }

    // Walks the children of each attached requester node and offers every focus target to the callback
    // until one of them accepts it.
    public final boolean a(kotlin.jvm.functions.Function1 onFound) {
        // b and c are fixed instances that must never be searched; d is not rejected here.
        if (this == b) {
            throw new IllegalStateException("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n");
        }
        if (this == c) {
            throw new IllegalStateException("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n");
        }
        MutableVector requesters = this.a;
        int size = requesters.getSize();
        // An empty list means no node holds this requester, so a search could only find nothing.
        if (size == 0) {
            throw new IllegalStateException("\n   FocusRequester is not initialized. Here are some possible fixes:\n\n   1. Remember the FocusRequester: val focusRequester = remember { FocusRequester() }\n   2. Did you forget to add a Modifier.focusRequester() ?\n   3. Are you attempting to request focus during composition? Focus requests should be made in\n   response to some event. Eg Modifier.clickable { focusRequester.requestFocus() }\n");
        }
        Object[] items = requesters.getContent();
        boolean found = false;
        for (int i = 0; i < size; i++) {
            Modifier.Node requesterNode = ((androidx.compose.ui.node.DelegatableNode) items[i]).getNode();
            // Reports, through throwIllegalStateException, a walk that starts from an unattached node. If that call
            // returns, the walk goes on.
            if (!requesterNode.isAttached()) {
                InlineClassHelperKt.throwIllegalStateException("visitChildren called on an unattached node");
            }
            // A new stack for each requester, so nodes left over from one search never carry into
            // the next.
            MutableVector stack = new MutableVector(new Modifier.Node[16], 0);
            Modifier.Node root = requesterNode;
            Modifier.Node firstChild = root.getChild$ui_release();
            // With no child link, addLayoutNodeChildren seeds the stack from root. Otherwise the walk starts at
            // that first link.
            if (firstChild == null) {
                addLayoutNodeChildren(stack, root);
            } else {
                stack.add(firstChild);
            }
            search: while (true) {
                int top = stack.getSize();
                if (top == 0) {
                    break;
                }
                top--;
                Modifier.Node current = (Modifier.Node) stack.removeAt(top);
                // When bit 0x400 is clear in the aggregate child kinds, this chain gives no candidate, so the node is only
                // expanded through addLayoutNodeChildren.
                if ((current.getAggregateChildKindSet$ui_release() & 0x400) == 0) {
                    addLayoutNodeChildren(stack, current);
                    continue;
                }
                // Follows child until a node has bit 0x400 in its kinds. Only that first match is handled,
                // then the loop breaks.
                for (; current != null; current = current.getChild$ui_release()) {
                    if ((current.getKindSet$ui_release() & 0x400) != 0) {
                        MutableVector branches = null;
                        while (current != null) {
                            if (current instanceof FocusTargetNode) {
                                FocusTargetNode target = (FocusTargetNode) current;
                                // If canFocus is set, the callback decides directly. Otherwise the
                                // enter search runs with direction 7. A true result ends every loop and the method
                                // returns true.
                                if (target.fetchFocusProperties$ui_release().getCanFocus() ? ((Boolean) onFound.invoke(target)).booleanValue() : findChildForEnter(target, onFound)) {
                                    found = true;
                                    break search;
                                }
                            } else if ((current.getKindSet$ui_release() & 0x400) != 0 && current instanceof DelegatingNode) {
                                // Scans the delegate chain for bit 0x400. A single match replaces
                                // current and the walk continues, while several are queued on
                                // branches.
                                Modifier.Node delegate = ((DelegatingNode) current).getDelegate$ui_release();
                                int count = 0;
                                for (; delegate != null; delegate = delegate.getChild$ui_release()) {
                                    if ((delegate.getKindSet$ui_release() & 0x400) != 0) {
                                        if (++count == 1) {
                                            current = delegate;
                                        } else {
                                            if (branches == null) {
                                                branches = new MutableVector(new Modifier.Node[16], 0);
                                            }
                                            // The first match is still held in current, so it
                                            // moves onto branches as well and no match is dropped.
                                            if (current != null) {
                                                branches.add(current);
                                                current = null;
                                            }
                                            branches.add(delegate);
                                        }
                                    }
                                }
                                if (count == 1) {
                                    continue;
                                }
                            }
                            // Takes the next queued branch from pop. A null result ends this
                            // inner walk.
                            current = pop(branches);
                        }
                        break;
                    }
                }
            }
        }
        // False only when every requester was searched and the callback accepted no target.
        return found;
    }

    // Pushes the head node of each child layout node, last child first.
    private static void addLayoutNodeChildren(MutableVector stack, Modifier.Node node) {
        MutableVector children = DelegatableNodeKt.requireLayoutNode(node).get_children$ui_release();
        for (int i = children.getSize() - 1; i >= 0; i--) {
            stack.add(((LayoutNode) children.getContent()[i]).getNodes$ui_release().getHead$ui_release());
        }
    }

    private static Modifier.Node pop(MutableVector stack) {
        return stack == null || stack.getSize() == 0 ? null : (Modifier.Node) stack.removeAt(stack.getSize() - 1);
    }

    // The enter search's JVM name carries a hyphen (FocusDirection is a value class), so Java
    // reaches it by name; 7 is FocusDirection.Enter.
    private static boolean findChildForEnter(FocusTargetNode target, kotlin.jvm.functions.Function1 onFound) {
        try {
            return (Boolean) TwoDimensionalFocusSearchKt.class.getMethod("findChildCorrespondingToFocusEnter--OM-vw8", FocusTargetNode.class, int.class, kotlin.jvm.functions.Function1.class).invoke(null, target, 7, onFound);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
