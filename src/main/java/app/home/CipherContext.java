package app.home;

import app.connect.Team;
import app.connect.TeamRepository;
import app.lira.ErrandRegistry;
import app.onboarding.UiCallback;
import app.ui.WebUiUtils;
import Y.g0_2;
import a6.SuspendLambda;
import h6.Function2;
import r6.CoroutineScope;
import Y5.Continuation;
import Z5.CoroutineSingletons;
import T5.Unit;

import java.util.ArrayList;

/**
 * Syncs errands if there are none, then fetches every team that is missing from the by-id map.
 */
public final class CipherContext extends SuspendLambda implements Function2 {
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
        WebUiUtils.throwFailure(obj);
        // The sync only runs when the errand list is empty, so a non-empty list is never refreshed
        // here.
        if (ErrandRegistry.getErrands().isEmpty()) {
            ErrandRegistry.sync();
        }
        g0_2 teams = TeamRepository.teams;
        Iterable iterable = TeamRepository.getTeams();
        // Collects the teams that are not loaded yet.
        ArrayList list = new ArrayList<>();
        for (Object obj2 : iterable) {
            Object obj3 = obj2;
            Team team = (Team) obj3;
            g0_2 teams2 = TeamRepository.teams;
            if (!TeamRepository.getTeamsById().containsKey(team.id)) {
                list.add(obj3);
            }
        }
        // Fetching starts only after filtering ends, so fetches cannot change which teams were
        // picked. A duplicate missing id is fetched once per entry.
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object obj4 = list.get(index);
            index++;
            Team team = (Team) obj4;
            g0_2 teams3 = TeamRepository.teams;
            String id = team.id;
            // Each fetch gets its own UiCallback(6). The loop does not wait for any result.
            TeamRepository.fetchTeam(new UiCallback(6), id);
        }
        return Unit.INSTANCE;
    }

    public CipherContext(int i, Continuation continuation) {
        super(i, continuation);
    }
}
