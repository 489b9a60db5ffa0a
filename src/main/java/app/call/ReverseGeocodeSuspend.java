package app.call;

import app.onboarding.AppLanguage;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

/** Looks up a short "street, locality" label for a coordinate; null when none is found. */
public final class ReverseGeocodeSuspend extends a6.i_2 implements h6.e_2 {
    public Object scope;
    public final Context context;
    public final double latitude;
    public final double longitude;

    public ReverseGeocodeSuspend(Context context, double latitude, double longitude, Y5.d_2 completion) {
        super(2, completion);
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 completion) {
        ReverseGeocodeSuspend lambda = new ReverseGeocodeSuspend(this.context, this.latitude, this.longitude, completion);
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReverseGeocodeSuspend)this.create(((r6.v_2)scope), ((Y5.d_2)completion))).invokeSuspend(T5.o_2.a);
    }

    /**
     * Callers only ever get a non-blank label or null, never an exception.
     */
    @Override
    public final Object invokeSuspend(Object value) {
        Object result;
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        r6.v_2 coroutineScope = (r6.v_2)this.scope;
        try {
            // Geocoder does blocking lookups, so this must not run on the main thread. The app's
            // current locale sets the language of the returned names.
            Geocoder geocoder = new Geocoder(this.context, AppLanguage.currentLocale());
            // Only one result is requested, so only a single address is considered.
            List<Address> addresses = geocoder.getFromLocation(this.latitude, this.longitude, 1);
            if(addresses != null) {
                Address address = (Address)U5.n_2.J(addresses);
                if(address != null) {
                    String street = U5.n_2.N(U5.l_2.v(new String[]{address.getThoroughfare(), address.getSubThoroughfare()}), " ", null, null, null, 62);
                    // When thoroughfare and sub-thoroughfare give nothing, fall back to the
                    // feature name, or an empty string if that is null.
                    if(p6.j.Y(street)) {
                        street = address.getFeatureName();
                        if(street == null) {
                            street = "";
                        }
                    }
                    String locality = address.getLocality();
                    // A null locality becomes an empty string so it can be filtered out below
                    // instead of appearing as text.
                    Iterable parts = U5.o_2.l(new String[]{street, locality != null ? locality : ""});
                    ArrayList nonBlankParts = new ArrayList();
                    for(Object part : parts) {
                        if(!p6.j.Y(((String)part))) {
                            nonBlankParts.add(part);
                        }
                    }
                    String label = U5.n_2.N(nonBlankParts, ", ", null, null, null, 62);
                    // When both parts are empty the result is null, not "".
                    if(p6.j.Y(label)) {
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
            // Any throwable, including geocoder I/O errors, becomes a failure value, and the check
            // below turns that into null.
            result = kotlin.ResultKt.createFailure(throwable);
        }
        if((result instanceof T5.j)) {
            result = null;
        }
        return result;
    }
}
