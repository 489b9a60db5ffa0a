package p0;

public final class o_2 {
    public static final o_2 b = new o_2();
    public static final o_2 c = new o_2();
    public static final o_2 d = new o_2();
    /**
     * Holds the requester nodes. q_2 adds itself in E0 and removes itself in F0. Starts with
     * capacity 16.
     */
    public final a0.e_2 a = new a0.e_2(new p_2[16]);

    public static void b(o_2 requester) {
        requester.a(new l_2(1, 3));
    }

    // Walks the children of each attached requester node and offers every focus target to the callback
    // until one of them accepts it.
    public final boolean a(h6.c_2 onFound) {
        // b and c are fixed instances that must never be searched; d is not rejected here.
        if (this == b) {
            throw new IllegalStateException("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n");
        }
        if (this == c) {
            throw new IllegalStateException("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n");
        }
        a0.e_2 requesters = this.a;
        int size = requesters.p;
        // An empty list means no node holds this requester, so a search could only find nothing.
        if (size == 0) {
            throw new IllegalStateException("\n   FocusRequester is not initialized. Here are some possible fixes:\n\n   1. Remember the FocusRequester: val focusRequester = remember { FocusRequester() }\n   2. Did you forget to add a Modifier.focusRequester() ?\n   3. Are you attempting to request focus during composition? Focus requests should be made in\n   response to some event. Eg Modifier.clickable { focusRequester.requestFocus() }\n");
        }
        Object[] items = requesters.n;
        boolean found = false;
        for (int i = 0; i < size; i++) {
            k0.q_2 requesterNode = (k0.q_2) items[i];
            // Reports, through F0.a_2.b, a walk that starts from an unattached node. If that call
            // returns, the walk goes on.
            if (!requesterNode.n.A) {
                F0.a_2.b("visitChildren called on an unattached node");
            }
            // A new stack for each requester, so nodes left over from one search never carry into
            // the next.
            a0.e_2 stack = new a0.e_2(new k0.q_2[16]);
            k0.q_2 root = requesterNode.n;
            k0.q_2 firstChild = root.s_3;
            // With no s_3 link, I0.f_2.b seeds the stack from root. Otherwise the walk starts at
            // that first link.
            if (firstChild == null) {
                I0.f_2.b(stack, root);
            } else {
                stack.b(firstChild);
            }
            search: while (true) {
                int top = stack.p;
                if (top == 0) {
                    break;
                }
                top--;
                k0.q_2 current = (k0.q_2) stack.k(top);
                // When bit 0x400 is clear in q, this chain gives no candidate, so the node is only
                // expanded through I0.f_2.b.
                if ((current.q & 0x400) == 0) {
                    I0.f_2.b(stack, current);
                    continue;
                }
                // Follows s_3 until a node has bit 0x400 in p. Only that first match is handled,
                // then the loop breaks.
                for (; current != null; current = current.s_3) {
                    if ((current.p & 0x400) != 0) {
                        a0.e_2 branches = null;
                        while (current != null) {
                            if (current instanceof t_2) {
                                t_2 target = (t_2) current;
                                // If N0().a is set, the callback decides directly. Otherwise f_2.i
                                // searches with 7. A true result ends every loop and the method
                                // returns true.
                                if (target.N0().a ? ((Boolean) onFound.invoke(target)).booleanValue() : f_2.i(target, 7, onFound)) {
                                    found = true;
                                    break search;
                                }
                            } else if ((current.p & 0x400) != 0 && current instanceof I0.n_2) {
                                // Scans the delegate chain for bit 0x400. A single match replaces
                                // current and the walk continues, while several are queued on
                                // branches.
                                k0.q_2 delegate = ((I0.n_2) current).C;
                                int count = 0;
                                for (; delegate != null; delegate = delegate.s_3) {
                                    if ((delegate.p & 0x400) != 0) {
                                        if (++count == 1) {
                                            current = delegate;
                                        } else {
                                            if (branches == null) {
                                                branches = new a0.e_2(new k0.q_2[16]);
                                            }
                                            // The first match is still held in current, so it
                                            // moves onto branches as well and no match is dropped.
                                            if (current != null) {
                                                branches.b(current);
                                                current = null;
                                            }
                                            branches.b(delegate);
                                        }
                                    }
                                }
                                if (count == 1) {
                                    continue;
                                }
                            }
                            // Takes the next queued branch from I0.f_2.f. A null result ends this
                            // inner walk.
                            current = I0.f_2.f(branches);
                        }
                        break;
                    }
                }
            }
        }
        // False only when every requester was searched and the callback accepted no target.
        return found;
    }
}
