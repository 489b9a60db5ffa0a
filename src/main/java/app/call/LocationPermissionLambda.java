/*
 * Suspend lambda that loads the pickup location when location permission is held and otherwise
 * asks for it. invoke builds a fresh copy through create and runs its body once. The body checks
 * VibeBridgeUtils.hasLocationPermission with $context. If permission is held, it starts a
 * CardLoadCoroutine over the five location states through r6.x_2.q; if not, it calls a on
 * $permissions with the fine-location permission name. It contains no suspension point, so the
 * whole check finishes inside the invoke call.
 */
package app.call;

import android.content.Context;
import app.ui3.VibeBridgeUtils;

public final class LocationPermissionLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2 {
    public final Context $context;
    public final androidx.compose.runtime.MutableState $fromAddress$delegate;
    public final androidx.compose.runtime.MutableState $fromCoords$delegate;
    public final androidx.compose.runtime.MutableState $fromCoordsPoint$delegate;
    public final androidx.compose.runtime.MutableState $locating$delegate;
    public final d.g_2 $permissions;
    public final androidx.compose.runtime.MutableState $pickupIsGps$delegate;
    public final kotlinx.coroutines.CoroutineScope $scope;

    public LocationPermissionLambda(Context context, kotlinx.coroutines.CoroutineScope coroutineScope, d.g_2 permissions, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4, androidx.compose.runtime.MutableState mutableState5, kotlin.coroutines.Continuation continuation) {
        // The 2 is the lambda's arity: a CoroutineScope receiver and a Continuation.
        super(2, continuation);
        this.$context = context;
        this.$scope = coroutineScope;
        this.$permissions = permissions;
        this.$locating$delegate = mutableState;
        this.$pickupIsGps$delegate = mutableState2;
        this.$fromCoords$delegate = mutableState3;
        this.$fromCoordsPoint$delegate = mutableState4;
        this.$fromAddress$delegate = mutableState5;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        androidx.compose.runtime.MutableState mutableState = this.$fromCoordsPoint$delegate;
        androidx.compose.runtime.MutableState mutableState2 = this.$fromAddress$delegate;
        return new LocationPermissionLambda(this.$context, this.$scope, this.$permissions, this.$locating$delegate, this.$pickupIsGps$delegate, this.$fromCoords$delegate, mutableState, mutableState2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LocationPermissionLambda locationPermissionLambda = (LocationPermissionLambda) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The result of invokeSuspend is dropped and Unit is returned, which matches because the
        // body always returns Unit without suspending.
        locationPermissionLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the value it was resumed with is a failed Result, its exception is thrown here,
        // before any permission check.
        kotlin.ResultKt.throwOnFailure(obj);
        int i = ErrandScreensKt.$r8$clinit;
        Context context = this.$context;
        if (VibeBridgeUtils.hasLocationPermission(context)) {
            // false comes first, then the context and the five states in the order locating,
            // pickupIsGps, fromCoords, fromCoordsPoint, fromAddress, then null.
            r6.x_2.q(this.$scope, null, new CardLoadCoroutine(false, context, this.$locating$delegate, this.$pickupIsGps$delegate, this.$fromCoords$delegate, this.$fromCoordsPoint$delegate, this.$fromAddress$delegate, null), 3);
        } else {
            this.$permissions.a("android.permission.ACCESS_FINE_LOCATION");
        }
        return kotlin.Unit.INSTANCE;
    }
}
