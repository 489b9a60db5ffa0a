package app.call;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their keys through compareValues. Any key that is not a
 * String throws ClassCastException.
 */
public final class EntryKeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues((String) ((Map.Entry) obj).getKey(), (String) ((Map.Entry) obj2).getKey());
    }
}
