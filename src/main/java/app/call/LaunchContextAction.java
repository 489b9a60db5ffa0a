package app.call;

import android.content.Context;

/**
 * kind 0 launches CacheClearCoroutine; any other value launches ErrandCacheWriter with the same
 * context, plan and attempt.
 */
public final class LaunchContextAction
	implements h6.a_2
{
	public final int kind;
	public final r6.v_2 scope;
	public final Context context;
	public final CallPlan first;
	public final CallAttempt second;
	
	public LaunchContextAction(r6.v_2 newResultKey, Context context2, CallPlan result, CallAttempt newRequestKeys,int kind)
	{
		this.kind = kind;
		scope = newResultKey;
		context = context2;
		first = result;
		second = newRequestKeys;
	}

	@Override
	public final Object invoke()
	{
		
		switch(kind) {
		case 0:
					CacheClearCoroutine call = new CacheClearCoroutine(context, first, second,  null);
					r6.x_2.q(scope,null ,call, 3);
			break;
		default:
			ErrandCacheWriter cacheWriter = new ErrandCacheWriter(context, first, second,  null);
			r6.x_2.q(scope,null ,cacheWriter, 3);

			
		}
		return T5.o_2.a;
	}
}
