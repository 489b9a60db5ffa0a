package app.call;

import java.util.List;

import app.family2.CalendarScreensKt;
import app.family2.FamilyPeople;
import app.home.AccountRequest;
import app.home.CardCallbacks;
import app.onboarding.Sphere2;
import app.ui.DialogComponents;
import app.ui.FamilyScreens;
import app.ui.HomeScreenKt2;
import app.ui.ProgressViewsKtKt;
import app.ui.StoreScreens;
import app.ui.TeamScreens;
import app.ui3.VibeManifest;
import app.vault.VaultForm;
import app.vault.VaultScreensKt;

/**
 * The caller picks kind, and the field types must match the casts of that case or invoke throws
 * ClassCastException.
 */
public final class ParamInvoker
	implements kotlin.jvm.functions.Function2
{
	public final Object first;
	public final Object second;
	public final Object third;
	public final int flags;
	public final int kind;

	/**
	 * Order is flags, kind, then first, second, third.
	 */
	public ParamInvoker(final int w, final int w2, final Object payKeys,
			final Object payKeys2, final Object payKeys3)
	{
		kind = w2;
		first = payKeys;
		second = payKeys2;
		third = payKeys3;
		flags = w;
	}

	/**
	 * Second and third arguments are swapped here: the kotlin.jvm.functions.Function0 lands in second and the second
	 * argument in third. kind comes last.
	 */
	public ParamInvoker(final Object payKeys4, final Object payKeys3,
			final kotlin.jvm.functions.Function0 acceptOfferLabel, final int w, final int payKeys)
	{
		kind = payKeys;
		first = payKeys4;
		third = payKeys3;
		second =acceptOfferLabel;
		flags = w;
	}

	@Override
	public final Object invoke(Object composer, Object identity)
	{
		switch(kind) {
		case 0:
			// Cases 0, 2, 3, 6, 8, 9 and 10 read second as kotlin.jvm.functions.Function0, matching the second
			// constructor.
			ErrandScreensKt.ServiceLinkCard((NearbyProvider)first,(kotlin.jvm.functions.Function0)second, (kotlin.jvm.functions.Function0)third,
					(androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1 ));
			break;
		case 1:
			FamilyScreens.optionChips((List)first, (String)second, (kotlin.jvm.functions.Function1)third,
					(androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 2:
			CalendarScreensKt.PlanSheet((String)first,(FamilyPeople)third,(kotlin.jvm.functions.Function0)second,
					(androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 3:
			CalendarScreensKt.DateTimePickerSheet((String)first, (kotlin.jvm.functions.Function0)second,(kotlin.jvm.functions.Function2)third,
					(androidx.compose.runtime.Composer)composer,androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 4:
			HomeScreenKt2.renderGroupedItems((java.util.ArrayList)first,(Sphere2)second,
					(CardCallbacks)third, (androidx.compose.runtime.Composer)composer,androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 5:
			HomeScreenKt2.BalanceWidget((VibeManifest)first,(AccountRequest)second,(CardCallbacks)third,(androidx.compose.runtime.Composer)composer,
					androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 6:
			ProgressViewsKtKt.StepsSheet((Sphere2)first, (kotlin.jvm.functions.Function0)second, (kotlin.jvm.functions.Function0)third,(androidx.compose.runtime.Composer)composer,
					androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 7:
			StoreScreens.SectionHeader((androidx.compose.ui.graphics.vector.ImageVector)first,(String)second,
					(String)third, (androidx.compose.runtime.Composer)composer,androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 8:
			TeamScreens.showTeamScreen((String)first,(kotlin.jvm.functions.Function1)third,(kotlin.jvm.functions.Function0)second,
					(androidx.compose.runtime.Composer)composer,androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 9:
			VaultScreensKt.FormContent((androidx.compose.foundation.layout.ColumnScope)first,(VaultForm)third,
					(kotlin.jvm.functions.Function0)second, (androidx.compose.runtime.Composer)composer,androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 10:
			DialogComponents.dialogWithTitle((VibeManifest)first,(String)third, (kotlin.jvm.functions.Function0)second,
					(androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
			break;
		case 11:
			((androidx.compose.runtime.internal.ComposableLambda)first).invoke(second,third, (androidx.compose.runtime.Composer)composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags) | 1);
			break;
		// Any kind above 11 casts first to a SaveableStateHolder and third to the content lambda.
		default:
			((androidx.compose.runtime.saveable.SaveableStateHolder)first).SaveableStateProvider(second,(kotlin.jvm.functions.Function2)third,(androidx.compose.runtime.Composer) composer,
					androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags |1));
		}
		return kotlin.Unit.INSTANCE;
	}
}
