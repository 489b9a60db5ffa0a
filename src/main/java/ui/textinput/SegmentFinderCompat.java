/*
 * Static helpers around Android segment finders. One builds a grapheme cluster finder from text
 * and paint, and another casts an object to SegmentFinder, throwing ClassCastException for any
 * other type.
 */
package ui.textinput;

import android.text.GraphemeClusterSegmentFinder;
import android.text.SegmentFinder;
import android.text.TextPaint;

public abstract class SegmentFinderCompat {
    public static void noop() {
    }

    public static GraphemeClusterSegmentFinder createGraphemeFinder(CharSequence text, TextPaint paint) {
        return new GraphemeClusterSegmentFinder(text, paint);
    }

    public static SegmentFinder asSegmentFinder(Object finder) {
        return (SegmentFinder) finder;
    }
}
