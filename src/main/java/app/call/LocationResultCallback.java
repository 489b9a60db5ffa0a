package app.call;

/** Resumes the continuation with the (lat, lon) pair of a response, or null if there is none. */
public final class LocationResultCallback implements h6.c_2 {
    public final int classId;
    public final r6.g_2 continuation;

    public LocationResultCallback(r6.g_2 continuation, int classId) {
        this.classId = classId;
        this.continuation = continuation;
    }

    /**
     * Both branches behave the same, so classId does not change the result.
     */
    @Override
    public final Object invoke(Object response) {
        switch(this.classId) {
            case 0: {
                Object value = ((T5.k)response).n;
                if((value instanceof T5.j)) {
                    value = null;
                }
                // A failed response, or any payload that is not this JSON type, resumes with null.
                R6.c_2 json = value instanceof R6.c_2 ? ((R6.c_2)value) : null;
                r6.g_2 cont = this.continuation;
                // The continuation is resumed only when this check passes. Otherwise the response
                // is dropped.
                if(cont.v()) {
                    T5.h_2 coordinates = null;
                    if(json != null) {
                        // Missing "lat" or "lon" keys give NaN, not null, so callers must check
                        // both coordinates for NaN.
                        Double latitude = json.n("lat", Double.NaN);
                        Double longitude = json.n("lon", Double.NaN);
                        coordinates = new T5.h_2(latitude, longitude);
                    }
                    cont.resumeWith(coordinates);
                }
                return T5.o_2.a;
            }
            default: {
                Object value1 = ((T5.k)response).n;
                if((value1 instanceof T5.j)) {
                    value1 = null;
                }
                R6.c_2 json1 = value1 instanceof R6.c_2 ? ((R6.c_2)value1) : null;
                r6.g_2 cont1 = this.continuation;
                if(cont1.v()) {
                    T5.h_2 coordinates1 = null;
                    if(json1 != null) {
                        Double latitude1 = json1.n("lat", Double.NaN);
                        Double longitude1 = json1.n("lon", Double.NaN);
                        coordinates1 = new T5.h_2(latitude1, longitude1);
                    }
                    cont1.resumeWith(coordinates1);
                }
                return T5.o_2.a;
            }
        }
    }
}
