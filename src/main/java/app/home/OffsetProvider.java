package app.home;

import G.J_2;
import Y.c0_2;
import h6.Function0;

/**
 * kind 0 returns the sum of two float values read from source. Any other kind returns a single
 * value from source.
 */
public final class OffsetProvider implements Function0 {
    public final int kind;
    public final J_2 source;

    public OffsetProvider(J_2 source, int i) {
        this.kind = i;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                J_2 source = this.source;
                float f = source.j();
                // The float sum is boxed as the Function0 result.
                return ((c0_2) source.d.d).h() + f;
            default:
                return this.source.k_2.b();
        }
    }
}
