/*
 * Declares two shared icon slots, an abstract title setter, a server check that answers true, and
 * a static render that resolves its arguments before drawing. render first builds change flags by
 * asking composer.f about state, modifier and onEdge. When composer.Q allows it, render either
 * keeps the caller's values or replaces them with defaults, then forwards everything to
 * ContentLayout.render. When composer.Q does not allow it, the arguments pass through unchanged.
 * In every case, the resolved values are then captured in a G.q_2 on the scope returned by
 * composer.t(), if there is one.
 */
package app.ui;

public abstract class ComposableHost {
    /**
     * No initializer is shown, so both icon slots stay null until some code assigns them.
     */
    public static x0.e_2 defaultIcon;
    public static x0.e_2 secondaryIcon;
    public abstract void setTitle(String title);
    /**
     * Returns true for any server, including null; subclasses may override it because the method
     * is not final.
     */
    public boolean isEnabled(u2.m0_2 server) { return true; }

    // Fills in default values when the caller asks for them, then delegates to ContentLayout.render.
    public static final void render(
            G.J_2 state, k0.r_2 modifier, C.n0_2 padding, G.l_2 contentAlignment, float spacing,
            k0.i_2 verticalArrangement, z.h_2 colors, boolean isDarkTheme,
            h6.c_2 onEdge, B0.a_2 navColors, z.m_2 overscrollEffect, w.m_2 snackbarHostState,
            g0.d_2 content, Y.q_2 composer, int changed) {
        composer.a0(-1372972868);
        // Each tested argument adds one bit pair: state adds 4 when composer.f returns true and 2
        // otherwise, and modifier adds 32 or 16 in the same way.
        int dirty = changed | (composer.f(state) ? 4 : 2) | (composer.f(modifier) ? 32 : 16) | 0x365b6d80;
        int dirty1 = (composer.h(onEdge) ? 4 : 2) | 0x6590;
        z.m_2 overscrollEffect1;
        w.m_2 snackbarHostState1;
        k0.i_2 verticalArrangement1;
        B0.a_2 navColors1;
        G.l_2 contentAlignment1;
        z.h_2 colors1;
        C.n0_2 padding1;
        // The drawing path runs only when composer.Q returns true for dirty's lowest bit and for
        // the check that either masked flag group differs from its fixed pattern.
        if (composer.Q(dirty & 1, (0x12492493 & dirty) != 306783378 || (dirty1 & 0x2493) != 9362)) {
            composer.V();
            int dirtyOut;
            int dirtyOut1;
            // The caller's values are kept only when bit 1 of changed is set and composer.z() is
            // false; otherwise every defaultable argument is replaced.
            if ((changed & 1) != 0 && !composer.z()) {
                composer.T();
                dirtyOut = dirty & 0xfe3fffff;
                contentAlignment1 = contentAlignment;
                verticalArrangement1 = verticalArrangement;
                colors1 = colors;
                navColors1 = navColors;
                overscrollEffect1 = overscrollEffect;
                snackbarHostState1 = snackbarHostState;
                // Clears bits 4–6 and 10–12 of dirty1 before it is passed on.
                dirtyOut1 = dirty1 & ~0x1c70;
                padding1 = padding;
            } else {
                float zero = 0;
                // Default padding is zero on all four sides, and the default spacing is also zero.
                padding1 = new C.n0_2(zero, zero, zero, zero);
                spacing = 0;
                verticalArrangement1 = k0.c_2.x;
                int flingDirty = dirty & 0xe | 0x30000;
                G.C_2 snapLayout = new G.C_2();
                v.w_2 decaySpec = u.U_2.a(composer);
                Object defaultSpec = v.y0_2.a;
                v.V_2 springSpec = v.d_2.q(0.0F, 400.0F, (float) 1, 1);
                f1.c_2 density = (f1.c_2) composer.j(J0.v0_2.h);
                f1.m_2 direction = (f1.m_2) composer.j(J0.v0_2.n);
                // The | operator, unlike ||, evaluates every composer.f call on each pass, so the
                // number of calls never depends on which input changed.
                boolean invalid = ((flingDirty & 0xe ^ 6) > 4 && composer.f(state) || (flingDirty & 6) == 4)
                        | composer.f(decaySpec) | composer.f(springSpec) | composer.f(snapLayout)
                        | composer.f(density) | composer.f(direction);
                Object cached = composer.N();
                Y.U_2 empty = Y.l_2.a;
                // A new z.h_2 is built and stored with composer.j0 only when an input changed or
                // the stored slot holds the Y.l_2.a marker. Otherwise the object stored earlier is
                // reused.
                if (invalid || cached == empty) {
                    G.o_2 provider = new G.o_2(0, state, direction);
                    t3.j pair = new t3.j();
                    pair.a = state;
                    pair.b = provider;
                    float threshold = z.l_2.a;
                    cached = new z.h_2(pair, decaySpec, springSpec);
                    composer.j0(cached);
                }
                colors1 = (z.h_2) cached;
                dirtyOut = dirty & 0xfe3fffff;
                y.s0_2 orientation = y.s0_2.Vertical;
                int connectionDirty = dirty & 0xe | 0x1b0;
                // Only state is tested here, so a change in any other argument keeps the stored
                // G.a_2.
                int connectionChanged = (connectionDirty & 0xe ^ 6) > 4 && composer.f(state) || (connectionDirty & 6) == 4 ? 1 : 0;
                Object cachedConnection = composer.N();
                if (connectionChanged != 0 || cachedConnection == empty) {
                    cachedConnection = new G.a_2(state);
                    composer.j0(cachedConnection);
                }
                G.a_2 connection = (G.a_2) cachedConnection;
                snackbarHostState1 = w.n0_2.a(composer);
                contentAlignment1 = G.l_2.a;
                overscrollEffect1 = z.m_2.a;
                dirtyOut1 = dirty1 & ~0x1c70;
                navColors1 = connection;
                // On the default path, the caller's isDarkTheme is overridden with true.
                isDarkTheme = true;
            }
            composer.q();
            y.s0_2 orientation = y.s0_2.Vertical;
            // ContentLayout.render takes modifier before state, so the flag bits are swapped to
            // match. For example, a state flag of 4 becomes 4<<3 & 0x70 = 0x20, and a modifier
            // flag of 32 becomes 32>>3 & 0xe = 4.
            ContentLayout.render(modifier, state, padding1, colors1, isDarkTheme, snackbarHostState1, spacing,
                    contentAlignment1, navColors1, onEdge, verticalArrangement1, overscrollEffect1, content, composer,
                    0x36180d80 | (dirtyOut << 3 & 0x70 | (dirtyOut >> 3 & 0xe | 0x6000)), dirtyOut1 << 6 & 0x380 | 0x1b6c06);
        } else {
            // On this path ContentLayout.render is not called, and the arguments are only copied
            // for the scope record below.
            composer.T();
            padding1 = padding;
            contentAlignment1 = contentAlignment;
            verticalArrangement1 = verticalArrangement;
            colors1 = colors;
            navColors1 = navColors;
            overscrollEffect1 = overscrollEffect;
            snackbarHostState1 = snackbarHostState;
        }
        Y.p0_2 scope = composer.t();
        if (scope != null) {
            // The record stores the resolved values, including any defaults, together with the
            // original changed rather than dirty. When composer.t() returns null, nothing is
            // recorded.
            scope.d = new G.q_2(state, modifier, padding1, contentAlignment1, spacing, verticalArrangement1, colors1,
                    isDarkTheme, onEdge, navColors1, overscrollEffect1, snackbarHostState1, content, changed);
        }
    }
}
