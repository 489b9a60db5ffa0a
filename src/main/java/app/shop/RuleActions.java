/*
 * Zero-argument action over one ShopRule: kind 0 asks the server to plan an order from the rule,
 * and any other kind turns off its automatic ordering.
 */
package app.shop;

import app.ui.OrderParser;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class RuleActions implements Function0<Object> {
    public final int kind;
    public final ShopRule rule;

    public RuleActions(ShopRule rule, int kind) {
        this.kind = kind;
        this.rule = rule;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        ShopRule rule = this.rule;
        switch (kind) {
            case 0: {
                // plan an order from the rule
                MutableState rulesState = ShopApi.rulesState;
                ShopOrder order = OrderParser.parseOrder(ShopApi.sendRequest("POST", null, "/api/lira/shop/rules/" + rule.getId() + "/plan"));
                // The planned order reaches the UI through OrderActions kind 1 on the main thread,
                // which records it as the last order.
                ShopApi.postToMain(new OrderActions(order, 1));
                return unit;
            }
            default: {
                // switch off automatic ordering for the rule
                MutableState rulesState = ShopApi.rulesState;
                ShopApi.sendRequest("DELETE", null, "/api/lira/shop/rules/" + rule.getId() + "/auto");
                // The shop is reloaded only after the DELETE call returns.
                ShopApi.refreshShop();
                return unit;
            }
        }
    }
}
