/*
 * Coroutine body that reverse-geocodes one coordinate with Android's Geocoder, in the app's
 * current locale, and builds a short address label. It asks for at most one address and forms a
 * street part from the thoroughfare and sub-thoroughfare, falling back to the feature name. It
 * then joins the non-blank street and locality with a comma. The synchronous Geocoder call blocks
 * whichever thread the coroutine runs on, and every failure or missing result ends as null.
 */
package app.call;

import app.onboarding.AppLanguage;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

/** Looks up a short "street, locality" label for a coordinate; null when none is found. */
public final class ReverseGeocodeSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final Context context;
    public final double latitude;
    public final double longitude;

    public ReverseGeocodeSuspend(Context context, double latitude, double longitude, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ReverseGeocodeSuspend lambda = new ReverseGeocodeSuspend(this.context, this.latitude, this.longitude, completion);
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReverseGeocodeSuspend)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object result;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        CoroutineScope coroutineScope = (CoroutineScope)this.scope;
        try {
            Geocoder geocoder = new Geocoder(this.context, AppLanguage.currentLocale());
            // A maximum of 1 means that only the first match is ever considered.
            List<Address> addresses = geocoder.getFromLocation(this.latitude, this.longitude, 1);
            if(addresses != null) {
                Address address = (Address)CollectionsKt.firstOrNull(addresses);
                if(address != null) {
                    // Null parts are dropped before joining with a space: "Main St" and "12" give
                    // "Main St 12", a single part stands alone, and two nulls give "", which is
                    // blank.
                    String street = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{address.getThoroughfare(), address.getSubThoroughfare()}), " ", "", "", -1, "...", null);
                    if(StringsKt.isBlank(street)) {
                        // A blank street falls back to the feature name, or to "" when that is
                        // null too.
                        street = address.getFeatureName();
                        if(street == null) {
                            street = "";
                        }
                    }
                    String locality = address.getLocality();
                    // A null locality becomes "" so that the blank filter below discards it.
                    Iterable parts = CollectionsKt.listOf(new String[]{street, locality != null ? locality : ""});
                    ArrayList nonBlankParts = new ArrayList();
                    for(Object part : parts) {
                        if(!StringsKt.isBlank(((String)part))) {
                            nonBlankParts.add(part);
                        }
                    }
                    // Street "Main St 12" with locality "Springfield" gives "Main St 12,
                    // Springfield"; a locality alone gives just the locality, with no stray comma.
                    String label = CollectionsKt.joinToString(nonBlankParts, ", ", "", "", -1, "...", null);
                    // When both parts were blank, the empty label is reported as null rather than
                    // "".
                    if(StringsKt.isBlank(label)) {
                        label = null;
                    }
                    result = label;
                }
                else {
                    result = null;
                }
            }
            else {
                result = null;
            }
        }
        catch(Throwable throwable) {
            // Any exception, including the IOException that getFromLocation declares, is captured
            // and then mapped to null below, the same as the no-address cases.
            result = kotlin.ResultKt.createFailure(throwable);
        }
        if((result instanceof kotlin.Result.Failure)) {
            result = null;
        }
        return result;
    }
}
