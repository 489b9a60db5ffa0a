package app.call;

import android.content.Context;
import app.ui3.VibeBridgeUtils;

/**
 * If location permission is already held, it starts CardLoadCoroutine in $scope. Otherwise it only
 * asks $permissions for the fine-location permission and starts nothing.
 */
public final class LocationPermissionLambda extends a6.i_2 implements h6.e_2 {
    public final Context $context;
    public final Y.Y_2 $fromAddress$delegate;
    public final Y.Y_2 $fromCoords$delegate;
    public final Y.Y_2 $fromCoordsPoint$delegate;
    public final Y.Y_2 $locating$delegate;
    public final d.g_2 $permissions;
    public final Y.Y_2 $pickupIsGps$delegate;
    public final r6.v_2 $scope;

    public LocationPermissionLambda(Context context, r6.v_2 coroutineScope, d.g_2 permissions, Y.Y_2 mutableState, Y.Y_2 mutableState2, Y.Y_2 mutableState3, Y.Y_2 mutableState4, Y.Y_2 mutableState5, Y5.d_2 continuation) {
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
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        Y.Y_2 mutableState = this.$fromCoordsPoint$delegate;
        Y.Y_2 mutableState2 = this.$fromAddress$delegate;
        // Five arguments share one type, so a swapped order would still compile. They must follow
        // the constructor's parameter order.
        return new LocationPermissionLambda(this.$context, this.$scope, this.$permissions, this.$locating$delegate, this.$pickupIsGps$delegate, this.$fromCoords$delegate, mutableState, mutableState2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LocationPermissionLambda locationPermissionLambda = (LocationPermissionLambda) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        locationPermissionLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        int i = ErrandScreensKt.$r8$clinit;
        Context context = this.$context;
        if (VibeBridgeUtils.hasLocationPermission(context)) {
            // false comes first. The five holders follow in this order: locating, pickupIsGps,
            // fromCoords, fromCoordsPoint, fromAddress.
            r6.x_2.q(this.$scope, null, new CardLoadCoroutine(false, context, this.$locating$delegate, this.$pickupIsGps$delegate, this.$fromCoords$delegate, this.$fromCoordsPoint$delegate, this.$fromAddress$delegate, null), 3);
        } else {
            // Only ACCESS_FINE_LOCATION is requested.
            this.$permissions.a("android.permission.ACCESS_FINE_LOCATION");
        }
        return T5.o_2.a;
    }
}
