/*
 * Refreshes stored per-item values for the given rows. It keeps the ids that StoreApi reports as
 * installed, fetches authors for them and merges the result into StoreApi.hiddenState. When the
 * merged map differs, it writes the map back both to that state and to shared preferences. If no
 * id is installed, or if the fetch fails, nothing changes.
 */
package app.studio;


import app.ui3.VibeManifest;

import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PersistUnlistedJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ArrayList $rows;

    public PersistUnlistedJob(ArrayList arrayList, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$rows = arrayList;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PersistUnlistedJob(this.$rows, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        PersistUnlistedJob persistUnlistedJob = (PersistUnlistedJob) create((kotlinx.coroutines.CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The body's result is ignored and Unit is returned, so callers learn nothing about
        // whether anything was written.
        persistUnlistedJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        ArrayList arrayList = this.$rows;
        ArrayList arrayList3 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList3.add(((VibeManifest) it.next()).id);
        }
        ArrayList arrayList4 = new ArrayList();
        Iterator it2 = arrayList3.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            // getInstalled is called again for each id. Ids keep their row order, and duplicates
            // in the rows stay duplicated.
            if (StoreApi.getInstalled().contains((String) next)) {
                arrayList4.add(next);
            }
        }
        if (!arrayList4.isEmpty()) {
            Object authors;
            try {
                authors = StoreApi.fetchAuthors(arrayList4);
            } catch (Throwable th) {
                authors = kotlin.ResultKt.createFailure(th);
            }
            // A failed fetch comes back as a Object and is treated like no data, so the stored state
            // stays as it is.
            Map map = (Map) (authors instanceof kotlin.Result.Failure ? null : authors);
            if (map != null) {
                Map map2 = (Map) StoreApi.hiddenState.getValue();
                // keep the stored entries of the items that were not refreshed
                AbstractMap remaining = new LinkedHashMap();
                for (Map.Entry entry : (Set<Map.Entry>) map2.entrySet()) {
                    // Entries for refreshed ids are dropped even when the fetch returned no value
                    // for them. Example: stored {a=x, b=y}, refreshed [a, c] and fetched {c=z}
                    // give remaining {b=y} and merged {b=y, c=z}, so a disappears.
                    if (!arrayList4.contains((String) entry.getKey())) {
                        remaining.put(entry.getKey(), entry.getValue());
                    }
                }
                LinkedHashMap merged = (LinkedHashMap) kotlin.collections.MapsKt.plus(remaining, map);
                androidx.compose.runtime.MutableState mutableState2 = StoreApi.hiddenState;
                // Comparing first avoids a state write and a preferences write when the refresh
                // changed nothing.
                if (!merged.equals((Map) mutableState2.getValue())) {
                    mutableState2.setValue(merged);
                    SharedPreferences.Editor editorEdit = StoreApi.INSTANCE.prefs().edit();
                    ArrayList arrayList6 = new ArrayList(merged.size());
                    for (Map.Entry entry : (Set<Map.Entry>) merged.entrySet()) {
                        // Each entry becomes key, tab and value in one string; the stored set has
                        // no order, so the merged order is not kept in preferences.
                        arrayList6.add(((String) entry.getKey()) + "\t" + ((String) entry.getValue()));
                    }
                    editorEdit.putStringSet("gone", kotlin.collections.CollectionsKt.toSet(arrayList6)).apply();
                }
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
