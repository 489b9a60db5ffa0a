package app.ui2;

import java.util.Map;

/**
 * Immutable palette of sixteen packed color longs plus a map held in hex. equals, hashCode and
 * toString each cover every field, so a new field must be added to all three.
 */
public final class ColorPalette {
    public final long bad;
    public final long background;
    public final long background2;
    public final long glass;
    public final long glassLine;
    public final long dimBackground;
    public final Object hex;
    public final long surface;
    public final long surface2;
    public final long line;
    public final long ink;
    public final long muted;
    public final long darkMode;
    public final long accent;
    public final long accentInk;
    public final long ok;
    public final long warn;

    /**
     * Parameter order is not field order. Pass background, background2, surface, surface2, line,
     * ink, muted, darkMode, accent, accentInk, ok, warn, bad, glass, glassLine, dimBackground,
     * then the map.
     */
    public ColorPalette(long j, long j1, long j2, long j3, long j4, long j5, long j6, long j7, long j8, long j9, long j10, long j11, long j12, long j13, long j14, long j15, Map map) {
        this.background = j;
        this.background2 = j1;
        this.surface = j2;
        this.surface2 = j3;
        this.line = j4;
        this.ink = j5;
        this.muted = j6;
        this.darkMode = j7;
        this.accent = j8;
        this.accentInk = j9;
        this.ok = j10;
        this.warn = j11;
        this.bad = j12;
        this.glass = j13;
        this.glassLine = j14;
        this.dimBackground = j15;
        // hex is typed Object but is always set from the Map argument. equals and hashCode call
        // methods on it, so a null map makes them throw.
        this.hex = map;
    }

    public final long accent() {
        return this.accent;
    }

    public final long bad() {
        return this.bad;
    }

    public final long background() {
        return this.background;
    }

    public final long darkMode() {
        return this.darkMode;
    }

    public final long ink() {
        return this.ink;
    }

    public final long line() {
        return this.line;
    }

    public final long muted() {
        return this.muted;
    }

    public final long surface() {
        return this.surface;
    }

    public final long surface2() {
        return this.surface2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ColorPalette) {
                ColorPalette colorPalette = (ColorPalette) obj;
                // Colors are compared through r0.q_2.d rather than ==. The map is compared last
                // with equals.
                if (r0.q_2.d(this.background, colorPalette.background) && r0.q_2.d(this.background2, colorPalette.background2) && r0.q_2.d(this.surface, colorPalette.surface) && r0.q_2.d(this.surface2, colorPalette.surface2) && r0.q_2.d(this.line, colorPalette.line) && r0.q_2.d(this.ink, colorPalette.ink) && r0.q_2.d(this.muted, colorPalette.muted) && r0.q_2.d(this.darkMode, colorPalette.darkMode) && r0.q_2.d(this.accent, colorPalette.accent) && r0.q_2.d(this.accentInk, colorPalette.accentInk) && r0.q_2.d(this.ok, colorPalette.ok) && r0.q_2.d(this.warn, colorPalette.warn) && r0.q_2.d(this.bad, colorPalette.bad) && r0.q_2.d(this.glass, colorPalette.glass) && r0.q_2.d(this.glassLine, colorPalette.glassLine) && r0.q_2.d(this.dimBackground, colorPalette.dimBackground) && this.hex.equals(colorPalette.hex)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int colorConstant = r0.q_2.i;
        // Fold with multiplier 31 starting from background through dimBackground. The map's hash
        // is added at the end.
        return this.hex.hashCode() + u.c_2.f(this.dimBackground, u.c_2.f(this.glassLine, u.c_2.f(this.glass, u.c_2.f(this.bad, u.c_2.f(this.warn, u.c_2.f(this.ok, u.c_2.f(this.accentInk, u.c_2.f(this.accent, u.c_2.f(this.darkMode, u.c_2.f(this.muted, u.c_2.f(this.ink, u.c_2.f(this.line, u.c_2.f(this.surface2, u.c_2.f(this.surface, u.c_2.f(this.background2, Long.hashCode(this.background) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        // The toString prefix and abbreviated keys are fixed here, and the map is appended as is.
        StringBuilder sb = new StringBuilder("DalnetorPalette(bg=");
        u.c_2.r(this.background, sb, ", bg2=");
        u.c_2.r(this.background2, sb, ", sf=");
        u.c_2.r(this.surface, sb, ", sf2=");
        u.c_2.r(this.surface2, sb, ", ln=");
        u.c_2.r(this.line, sb, ", ink=");
        u.c_2.r(this.ink, sb, ", mut=");
        u.c_2.r(this.muted, sb, ", dm=");
        u.c_2.r(this.darkMode, sb, ", acc=");
        u.c_2.r(this.accent, sb, ", accInk=");
        u.c_2.r(this.accentInk, sb, ", ok=");
        u.c_2.r(this.ok, sb, ", warn=");
        u.c_2.r(this.warn, sb, ", bad=");
        u.c_2.r(this.bad, sb, ", glass=");
        u.c_2.r(this.glass, sb, ", glassLn=");
        u.c_2.r(this.glassLine, sb, ", dimBg=");
        u.c_2.r(this.dimBackground, sb, ", hex=");
        return sb.append(this.hex).append(')').toString();
    }
}
