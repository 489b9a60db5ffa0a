/*
 * Callback that turns a boxed response into a coordinate pair and resumes a waiting cancellable
 * coroutine with it. The response is unboxed through ResultBox; a failure, or a value that is not
 * a JSONObject, becomes null. If the continuation is still active, it is resumed with a Pair of
 * the lat and lon fields, or with null when no JSON was available. Both classId branches perform
 * the same steps.
 */
package app.call;

/** Resumes the continuation with the (lat, lon) pair of a response, or null if there is none. */
public final class LocationResultCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int classId;
    public final kotlinx.coroutines.CancellableContinuation<Object> continuation;

    public LocationResultCallback(kotlinx.coroutines.CancellableContinuation<Object> continuation, int classId) {
        this.classId = classId;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object response) {
        switch(this.classId) {
            case 0: {
                Object value = app.invite.ResultBox.unbox(response);
                if((value instanceof kotlin.Result.Failure)) {
                    value = null;
                }
                org.json.JSONObject json = value instanceof org.json.JSONObject ? ((org.json.JSONObject)value) : null;
                kotlinx.coroutines.CancellableContinuation<Object> cont = this.continuation;
                // The isActive check skips continuations that are already completed or cancelled,
                // since resuming one a second time would throw.
                if(cont.isActive()) {
                    kotlin.Pair<Double, Double> coordinates = null;
                    if(json != null) {
                        // optDouble never throws: a missing or non-numeric field falls back to
                        // NaN, so {"lat": 41.3} gives Pair(41.3, NaN).
                        Double latitude = json.optDouble("lat", Double.NaN);
                        Double longitude = json.optDouble("lon", Double.NaN);
                        coordinates = new kotlin.Pair<>(latitude, longitude);
                    }
                    // The Pair, or null, is passed directly as the resume value.
                    cont.resumeWith(coordinates);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Object value1 = app.invite.ResultBox.unbox(response);
                if((value1 instanceof kotlin.Result.Failure)) {
                    value1 = null;
                }
                org.json.JSONObject json1 = value1 instanceof org.json.JSONObject ? ((org.json.JSONObject)value1) : null;
                kotlinx.coroutines.CancellableContinuation<Object> cont1 = this.continuation;
                if(cont1.isActive()) {
                    kotlin.Pair<Double, Double> coordinates1 = null;
                    if(json1 != null) {
                        Double latitude1 = json1.optDouble("lat", Double.NaN);
                        Double longitude1 = json1.optDouble("lon", Double.NaN);
                        coordinates1 = new kotlin.Pair<>(latitude1, longitude1);
                    }
                    cont1.resumeWith(coordinates1);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
