/*
 * Brings team and errand data up to date in one coroutine run without suspending. The errand
 * registry is synced only when it holds no errands. Then every team whose id is absent from the
 * repository's id map is collected first and fetched afterwards, each fetch with its own new
 * UiCallback. An empty team list fetches nothing.
 */
package app.home;

import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.connect.Team;
import app.connect.TeamRepository;
import app.lira.ErrandRegistry;
import app.onboarding.UiCallback;

import java.util.ArrayList;

public final class CipherContext extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CipherContext(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CipherContext) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        if (ErrandRegistry.INSTANCE.getErrands().isEmpty()) {
            ErrandRegistry.INSTANCE.sync();
        }
        MutableState teams = TeamRepository.teams;
        Iterable iterable = TeamRepository.INSTANCE.getTeams();
        // Collects the teams that are not loaded yet.
        ArrayList list = new ArrayList<>();
        // The map is checked for all teams before the first fetch starts, so nothing the fetches
        // change can alter which teams are chosen.
        for (Object obj2 : iterable) {
            Object obj3 = obj2;
            Team team = (Team) obj3;
            MutableState teams2 = TeamRepository.teams;
            if (!TeamRepository.INSTANCE.teamsByIdMap().containsKey(team.getId())) {
                list.add(obj3);
            }
        }
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object obj4 = list.get(index);
            index++;
            Team team = (Team) obj4;
            MutableState teams3 = TeamRepository.teams;
            String id = team.getId();
            // Teams are fetched by id one at a time in list order. Two teams sharing an id that is
            // absent from the map both pass the filter and trigger two fetches.
            TeamRepository.INSTANCE.fetchTeam(new UiCallback(6), id);
        }
        return Unit.INSTANCE;
    }

    public CipherContext(int i, Continuation continuation) {
        super(i, continuation);
    }
}
