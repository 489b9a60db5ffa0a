package app.call;

import android.content.Context;
import kotlinx.coroutines.CoroutineScope;

/**
 * kind 0 launches CacheClearCoroutine; any other value launches ErrandCacheWriter with the same
 * context, plan and attempt.
 */
public final class LaunchContextAction
	implements kotlin.jvm.functions.Function0
{
	public final int kind;
	public final CoroutineScope scope;
	public final Context context;
	public final CallErrand first;
	public final CallAttempt second;
	
	public LaunchContextAction(CoroutineScope newResultKey, Context context2, CallErrand result, CallAttempt newRequestKeys,int kind)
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
					kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, call);
			break;
		default:
			ErrandCacheWriter cacheWriter = new ErrandCacheWriter(context, first, second,  null);
			kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, cacheWriter);

			
		}
		return kotlin.Unit.INSTANCE;
	}
}
