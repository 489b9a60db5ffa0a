/*
 * Receives a chosen string and, when it is non-null, starts a background ShopRuleRequest for the
 * stored rule and amount; a null choice does nothing.
 */
package app.shop;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class PlanSelectCallback implements Function1<Object, Object> {
    public final ShopRule rule;
    public final double amount;

    public PlanSelectCallback(ShopRule rule, double amount) {
        this.rule = rule;
        this.amount = amount;
    }

    @Override
    public final Object invoke(Object object) {
        String value = (String) object;
        if (value != null) {
            MutableState rulesState = ShopApi.rulesState;
            ShopApi.runInBackground(new ShopRuleRequest(this.rule, this.amount, value));
        }
        return Unit.INSTANCE;
    }
}
