/*
 * Reads a pager's position each time it is invoked. Kind 0 returns the current page plus its
 * offset fraction as a float, so page 2 with fraction 0.25 gives 2.25. Any other kind returns the
 * settled page as an integer.
 */
package app.home;


import androidx.compose.foundation.pager.PagerState;
import kotlin.jvm.functions.Function0;
public final class OffsetProvider implements Function0 {
    public final int kind;
    public final PagerState source;

    public OffsetProvider(PagerState source, int i) {
        this.kind = i;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PagerState source = this.source;
                float f = source.getCurrentPage();
                return source.getCurrentPageOffsetFraction() + f;
            default:
                return this.source.getSettledPage();
        }
    }
}
