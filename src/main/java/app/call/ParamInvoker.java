package app.call;

import java.util.List;

import app.family2.CalendarScreens;
import app.family2.FamilyPeople;
import app.home.AccountRequest;
import app.home.CardCallbacks;
import app.onboarding.Sphere2;
import app.ui.DialogComponents;
import app.ui.FamilyScreens;
import app.ui.HomeScreenKt2;
import app.ui.ProgressViewsKt;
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
	implements h6.e_2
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
	 * Second and third arguments are swapped here: the h6.a_2 lands in second and the second
	 * argument in third. kind comes last.
	 */
	public ParamInvoker(final Object payKeys4, final Object payKeys3,
			final h6.a_2 acceptOfferLabel, final int w, final int payKeys)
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
			// Cases 0, 2, 3, 6, 8, 9 and 10 read second as h6.a_2, matching the second
			// constructor.
			ErrandScreensKt.ServiceLinkCard((NearbyProvider)first,(h6.a_2)second, (h6.a_2)third,
					(Y.q_2)composer, Y.b_2.A(flags |1 ));
			break;
		case 1:
			FamilyScreens.optionChips(Y.b_2.A(flags |1), (Y.q_2)composer, (h6.c_2)third,
					(String)second, (List)first);
			break;
		case 2:
			CalendarScreens.PlanSheet((String)first,(FamilyPeople)third,(h6.a_2)second,
					(Y.q_2)composer, Y.b_2.A(flags |1));
			break;
		case 3:
			CalendarScreens.DateTimePickerSheet((String)first, (h6.a_2)second,(h6.e_2)third,
					(Y.q_2)composer,Y.b_2.A(flags |1));
			break;
		case 4:
			HomeScreenKt2.renderGroupedItems((java.util.ArrayList)first,(Sphere2)second,
					(CardCallbacks)third, (Y.q_2)composer,Y.b_2.A(flags |1));
			break;
		case 5:
			HomeScreenKt2.BalanceWidget((VibeManifest)first,(AccountRequest)second,(CardCallbacks)third,(Y.q_2)composer,
					Y.b_2.A(flags |1));
			break;
		case 6:
			ProgressViewsKt.StepsSheet((Sphere2)first, (h6.a_2)second, (h6.a_2)third,(Y.q_2)composer,
					Y.b_2.A(flags |1));
			break;
		case 7:
			StoreScreens.iconTitleRow((x0.e_2)first,(String)second,
					(String)third, (Y.q_2)composer,Y.b_2.A(flags |1));
			break;
		case 8:
			TeamScreens.showTeamScreen((String)first,(h6.c_2)third,(h6.a_2)second,
					(Y.q_2)composer,Y.b_2.A(flags |1));
			break;
		case 9:
			VaultScreensKt.FormContent((C.B_2)first,(VaultForm)third,
					(h6.a_2)second, (Y.q_2)composer,Y.b_2.A(flags |1));
			break;
		case 10:
			DialogComponents.dialogWithTitle((VibeManifest)first,(String)third, (h6.a_2)second,
					(Y.q_2)composer, Y.b_2.A(flags |1));
			break;
		case 11:
			((g0.d_2)first).e(second,third, (Y.q_2)composer, Y.b_2.A(flags) | 1);
			break;
		// Any kind above 11 casts first to h0.d_2 and third to g0.d_2.
		default:
			((h0.d_2)first).d(second,(g0.d_2)third,(Y.q_2) composer,
					Y.b_2.A(flags |1));
		}
		return T5.o_2.a;
	}
}
