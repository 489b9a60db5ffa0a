/*
 * Zero-argument action over one ShopOrder, with kind picking the step: cancel on the server, run
 * that cancel in the background, record the order as last, clear the error and record it, or ask
 * for confirmation before ordering. Each branch returns Unit.
 */
package app.shop;

import app.home.DispatchTask;
import app.invite.ActionCallback;
import org.json.JSONObject;
import app.onboarding.UiCallback;
import app.ui.LocalizedStrings;
import app.ui.OrderParser;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;


public final class OrderActions implements Function0<Object> {
    public final int kind;
    public final ShopOrder order;

    public OrderActions(ShopOrder order, int kind) {
        this.kind = kind;
        this.order = order;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit paramT = Unit.INSTANCE;
        ShopOrder order = this.order;
        switch (kind) {
            case 0: {
                // cancel the order on the server
                MutableState rulesState = ShopApi.rulesState;
                // Cancel posts an empty JSON object to the order's cancel path; the original and
                // the parsed reply go to the main thread inside a DispatchTask, and the shop is
                // reloaded afterwards.
                String path = "/api/lira/shop/orders/" + order.getId() + "/cancel";
                ShopOrder cancelled = OrderParser.parseOrder(ShopApi.sendRequest("POST", new JSONObject(), path));
                ShopApi.postToMain(new DispatchTask(14, order, cancelled));
                ShopApi.refreshShop();
                return paramT;
            }
            case 1: {
                MutableState rulesState = ShopApi.rulesState;
                ShopApi.setLastOrder(order);
                // Every order becomes the last order, but a PROPOSED one leaves lastOrderState
                // unchanged; a DELIVERED order, for example, updates both.
                if (!order.getStatus().equals("PROPOSED")) {
                    ShopApi.lastOrderState.setValue(order);
                }
                return paramT;
            }
            case 2: {
                MutableState rulesState = ShopApi.rulesState;
                ShopApi.errorMessage.setValue(null);
                ShopApi.setLastOrder(order);
                return paramT;
            }
            case 3: {
                // ask for confirmation before ordering from the store
                MutableState rulesState = ShopApi.rulesState;
                // No prompt is shown while a load is in progress.
                if (!ShopApi.isLoading()) {
                    // The store name fills the {0} placeholder of the localized title, and the
                    // order's total text becomes the summary.
                    String title = LocalizedStrings.getLocalizedString("Заказать во «{0}»", order.getStoreName());
                    String summary = order.getTotalText();
                    ActionCallback onConfirm = new ActionCallback(13, order);
                    ShopApi.authenticate(title, summary, (kotlin.jvm.functions.Function1) new UiCallback(2), (kotlin.jvm.functions.Function1) onConfirm);
                }
                return paramT;
            }
            case 4: {
                MutableState rulesState = ShopApi.rulesState;
                // Hands kind 0 to runInBackground, so this branch sends no request itself.
                ShopApi.runInBackground(new OrderActions(order, 0));
                return paramT;
            }
            default: {
                MutableState rulesState = ShopApi.rulesState;
                ShopApi.setLastOrder(order);
                return paramT;
            }
        }
    }
}
