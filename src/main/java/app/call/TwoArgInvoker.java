package app.call;

import app.onboarding.OnboardingComposablesKt;
import app.onboarding.Sphere2;
import app.ui.ErrandCallScreens;

/**
 * Each constructor fixes kind, so the cast of target in invoke always matches the type it was
 * built with.
 */
public final class TwoArgInvoker
	implements kotlin.jvm.functions.Function2
{
	public final androidx.compose.ui.graphics.vector.ImageVector callback;
	public final Object target;
	public final float scale;
	public final int flags;
	public final int mode;
	public final int kind;

	public TwoArgInvoker(Sphere2 id, float anInt, androidx.compose.ui.graphics.vector.ImageVector readonly, int readonly1, int readonly2)
	{
		kind = 1;
		target = id;
		scale = anInt;
		callback = readonly;
		flags = readonly1;
		mode = readonly2;
	}

	public TwoArgInvoker(androidx.compose.ui.graphics.vector.ImageVector readonly, String readonly1, float readonly2, int readonly3, int readonly4)
	{
		kind = 0;
		callback = readonly;
		target = readonly1;
		scale = readonly2;
		flags = readonly3;
		mode = readonly4;
	}

	@Override
	public final Object invoke(Object composer, Object identity)
	{
		switch (kind) {
		case 0:
			// flags is passed with bit 0 set; mode is passed unchanged.
			ErrandCallScreens.iconBadge(callback,(String)target, scale, (androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags | 1), mode);
			break;
		// Any kind but 0 casts target to Sphere2.
		default:
			OnboardingComposablesKt.gradientIcon((Sphere2)target, scale, callback, (androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags| 1), mode);
		}
		return kotlin.Unit.INSTANCE;
	}
}
