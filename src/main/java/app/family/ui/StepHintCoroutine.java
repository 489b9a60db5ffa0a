package app.family.ui;

import O3.j4_2;

public final class StepHintCoroutine extends a6.i_2 implements h6.e_2 {
    public final Y.Y_2 ceremonyState;
    public final h6.a_2 clock;
    public final String step;

    public StepHintCoroutine(String step, h6.a_2 clock, Y.Y_2 hintState,
                             Y5.d_2 continuation) {
        super(2, continuation);
        this.step = step;
        this.clock = clock;
        this.ceremonyState = hintState;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 continuation) {
        // The value passed to create is ignored. The copy carries the same step, callback and hint
        // state.
        StepHintCoroutine copy = new StepHintCoroutine(step, clock, ceremonyState, continuation);
        return copy;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Y5.d_2 continuation = (Y5.d_2) arg2;
        StepHintCoroutine coroutine = (StepHintCoroutine) create(arg1, continuation);
        T5.o_2 unit = T5.o_2.a;
        // The result of invokeSuspend is discarded and Unit is always returned.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String hint;
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        j4_2.g(result);
        int n = BuilderScreens.defaultIndex;
        String current = step;
        // Подпись к текущему этапу работы.
        if (current != null) {
            // A switch on a String throws NullPointerException for null, so the null check above
            // must stay. Names must match exactly. An unknown name yields no hint.
            switch (current) {
                case "draft":
                    hint = p4_2.a("Лира пишет сам прототип — это самая долгая часть");
                    break;
                case "plan":
                    hint = p4_2.a("Лира набрасывает план: экраны, данные, кто что делает");
                    break;
                case "check":
                    hint = p4_2.a("Лира проверяет, что всё открывается и нажимается");
                    break;
                case "changes":
                    hint = p4_2.a("Лира сверяет, что поменялось, с вашими заметками");
                    break;
                case "review":
                    hint = p4_2.a("Лира смотрит на результат вторым, придирчивым взглядом");
                    break;
                case "fix":
                    hint = p4_2.a("Лира нашла шероховатость и чинит её");
                    break;
                default:
                    hint = null;
                    break;
            }
        } else {
            hint = null;
        }
        // The state is updated and the callback runs only when the hint actually changes.
        // Repeating the same step leaves both untouched. A null hint never clears the shown text.
        if (hint != null) {
            String old = (String) ceremonyState.getValue();
            if (!hint.equals(old)) {
                ceremonyState.setValue(hint);
                clock.invoke();
            }
        }
        return T5.o_2.a;
    }
}
