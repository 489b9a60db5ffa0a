package app.family.ui;

import app.ui.LocalizedStrings;

public final class VoiceHintLambda implements h6.e_2 {
    public final boolean personal;

    public VoiceHintLambda(boolean personal) {
        this.personal = personal;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Y.q_2 composer2 = (Y.q_2) composer;
        int changedValue = ((Number) changed).intValue();
        int i = changedValue & 3;
        // When the low two bits are 2 and C() is true, T() runs and no hint text is emitted.
        if (i == 2 && composer2.C()) {
            composer2.T();
        } else {
            // personal only picks between two fixed hint texts; both go through LocalizedStrings.
            String label = this.personal
                    ? LocalizedStrings.getLocalizedString("Адрес другого сайта — или «сделай своё по мотивам»")
                    : LocalizedStrings.getLocalizedString("Что поменять? Можно голосом — микрофон справа.");
            U.b2_2.b(label, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131070);
        }
        return T5.o_2.a;
    }
}
