package app.call;

import app.onboarding.OnboardingComposables;
import app.onboarding.Sphere2;
import app.ui.ErrandCallScreens;

/**
 * Each constructor fixes kind, so the cast of target in invoke always matches the type it was
 * built with.
 */
public final class TwoArgInvoker
	implements h6.e_2
{
	public final x0.e_2 callback;
	public final Object target;
	public final float scale;
	public final int flags;
	public final int mode;
	public final int kind;

	public TwoArgInvoker(Sphere2 id, float anInt, x0.e_2 readonly, int readonly1, int readonly2)
	{
		kind = 1;
		target = id;
		scale = anInt;
		callback = readonly;
		flags = readonly1;
		mode = readonly2;
	}

	public TwoArgInvoker(x0.e_2 readonly, String readonly1, float readonly2, int readonly3, int readonly4)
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
			ErrandCallScreens.iconBadge(callback,(String)target, scale, (Y.q_2)composer, Y.b_2.A(flags | 1), mode);
			break;
		// Any kind but 0 casts target to Sphere2.
		default:
			OnboardingComposables.gradientIcon((Sphere2)target, scale, callback, (Y.q_2)composer, Y.b_2.A(flags| 1), mode);
		}
		return T5.o_2.a;
	}
}
