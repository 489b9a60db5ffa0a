/*
 * Holds three of the functions passed to its constructor together with two MutableScatterSet
 * instances; the flag f starts false.
 */
package p0;

import java.util.ArrayList;

import androidx.collection.MutableScatterSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class g_2 {
    public boolean f;
    public final Function1 a;
    public final Function0 b;
    public final Function0 c;
    /**
     * d and e start empty on every new instance.
     */
    public final MutableScatterSet d;
    public final MutableScatterSet e;

    public g_2(Function1 stateProvider, Function0 childrenNode, Function0 parent, Function0 owner) {
        this.a = stateProvider;
        this.b = childrenNode;
        this.c = owner;
        d = new MutableScatterSet();
        e = new MutableScatterSet();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }
}
