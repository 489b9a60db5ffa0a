package app.family.ui;

import O3.j4_2;

public final class ChangesCheckCoroutine extends a6.i_2 implements h6.e_2 {
    public final boolean changed;
    public final Y.Y_2 ceremonyState;
    public final Y.Y_2 clock;
    public final Mark number;
    public final ChatViewModel state;

    public ChangesCheckCoroutine(boolean changed, ChatViewModel state, Mark number,
                                 Y.Y_2 flagState, Y.Y_2 resultState,
                                 Y5.d_2 continuation) {
        super(2, continuation);
        this.changed = changed;
        this.state = state;
        this.number = number;
        this.ceremonyState = flagState;
        this.clock = resultState;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 continuation) {
        // The value passed to create is ignored. Every captured field goes into the copy
        // unchanged.
        ChangesCheckCoroutine copy = new ChangesCheckCoroutine(changed, state, number,
                ceremonyState, clock, continuation);
        return copy;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Y5.d_2 continuation = (Y5.d_2) arg2;
        ChangesCheckCoroutine coroutine = (ChangesCheckCoroutine) create(arg1, continuation);
        T5.o_2 unit = T5.o_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        j4_2.g(result);
        // When changed is true, only the flag is cleared and no check is queued.
        if (changed) {
            int n = BuilderScreens.defaultIndex;
            ceremonyState.setValue(Boolean.FALSE);
        } else {
            // Без проекта обработчик сразу получает пустой список.
            ResultHandler handler = new ResultHandler(clock, ceremonyState, 0);
            ChatViewModel viewModel = state;
            DraftRef directusVersion = viewModel.getProject();
            if (directusVersion != null) {
                // The task goes to the executor, and this method returns without waiting for it.
                viewModel.executor.execute(new TaskRunnable(viewModel, directusVersion.id,
                        viewModel.getSelectedVersion(), number, handler));
            } else {
                handler.invoke(U5.w_2.n);
            }
        }
        return T5.o_2.a;
    }
}
