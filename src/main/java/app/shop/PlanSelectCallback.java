package app.shop;

import base.Unit;

import compose.runtime.MutableState2;

import functions.Callback;

public final class PlanSelectCallback implements Callback {
    public final ShopRule rule;
    public final double amount;

    public PlanSelectCallback(ShopRule rule, double amount) {
        this.rule = rule;
        this.amount = amount;
    }

    @Override
    public final Object invoke(Object object) {
        String value = (String) object;
        // A null value sends no request. Otherwise the rule, amount and value go to a background
        // ShopRuleRequest.
        if (value != null) {
            MutableState2 rulesState = ShopApi.rulesState;
            ShopApi.runInBackground(new ShopRuleRequest(this.rule, this.amount, value));
        }
        return Unit.INSTANCE;
    }
}
