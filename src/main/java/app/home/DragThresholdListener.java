/*
 * Adds up positive offsets reported after a scroll and calls onThresholdReached once that sum
 * passes threshold. Each offset is the low 32 bits of the packed delta, read as a float. The
 * callbacks share accumulated and triggered: a negative pre-scroll offset clears the sum, and a
 * pre-fling clears both so the trigger can fire again. Every callback returns 0, so nothing is
 * consumed.
 */
package app.home;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class DragThresholdListener extends PackedNestedScrollConnection {
    public float accumulated;
    public final Function0 onThresholdReached;
    public boolean triggered;
    public final float threshold;

    public DragThresholdListener(float threshold, Function0 stateUpdateAction) {
        this.threshold = threshold;
        this.onThresholdReached = stateUpdateAction;
    }

    @Override
    public final long onPreScroll(long delta, int mode) {
        float offset = Float.intBitsToFloat((int) (delta & 4294967295L));
        if (offset < 0.0f) {
            this.accumulated = 0.0f;
        }
        return 0L;
    }

    @Override
    public final long onPreFling(long velocity) {
        this.accumulated = 0.0f;
        this.triggered = false;
        return 0L;
    }

    @Override
    public final long onPostScroll(long other, long delta, int mode) {
        if (mode == 1) {
            float offset = Float.intBitsToFloat((int) (delta & 4294967295L));
            // Accumulates positive deltas and fires once when the threshold is passed.
            if (offset > 0.0f && !this.triggered) {
                float previous = this.accumulated;
                // The comparison is strict. With threshold 100, offsets of 60 and then 50 give
                // sums of 60 and then 110, which fires and resets the sum to 0; a sum of exactly
                // 100 would not fire.
                if ((this.accumulated = offset + previous) > this.threshold) {
                    this.triggered = true;
                    this.accumulated = 0.0f;
                    this.onThresholdReached.invoke();
                }
            }
        }
        return 0L;
    }
}
