package app.shop;

import app.home.DispatchTask;
import app.invite.ActionCallback;
import app.json.JsonObject;
import app.onboarding.UiCallback;
import app.ui.LocalizedStrings;
import app.ui.OrderParser;

import base.Unit;

import compose.runtime.MutableState2;

import functions.Action;

import util.ComposeNodeUpdater;

/**
 * Action over one order. Kind picks the step: 0 cancels on the server, 3 asks for confirmation, 4
 * queues the cancel in the background, and the rest record the order as the last order.
 */
public final class OrderActions implements Action {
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
                MutableState2 rulesState = ShopApi.rulesState;
                String path = ComposeNodeUpdater.concat(new StringBuilder("/api/lira/shop/orders/"), order.id, "/cancel");
                ShopOrder cancelled = OrderParser.parseOrder(ShopApi.request("POST", new JsonObject(), path));
                // The parsed server copy is handed to the main thread together with the original
                // order.
                ShopApi.runOnMain(new DispatchTask(14, order, cancelled));
                ShopApi.refresh();
                return paramT;
            }
            case 1: {
                MutableState2 rulesState = ShopApi.rulesState;
                ShopApi.setLastOrder(order);
                // A PROPOSED order is only recorded as the last order and never opened.
                if (!order.status.equals("PROPOSED")) {
                    ShopApi.openedOrder.setValue(order);
                }
                return paramT;
            }
            case 2: {
                MutableState2 rulesState = ShopApi.rulesState;
                // Any shown error is cleared before the order is recorded.
                ShopApi.errorMessage.setValue(null);
                ShopApi.setLastOrder(order);
                return paramT;
            }
            case 3: {
                // ask for confirmation before ordering from the store
                MutableState2 rulesState = ShopApi.rulesState;
                // Nothing is shown while ShopApi reports busy, so no second confirmation can
                // start.
                if (!ShopApi.isBusy()) {
                    // The store name fills the {0} placeholder of the localised title.
                    String title = LocalizedStrings.getLocalizedString("Заказать во «{0}»", order.storeName);
                    String summary = order.summary;
                    ActionCallback onConfirm = new ActionCallback(13, order);
                    ShopApi.confirm(title, summary, new UiCallback(2), onConfirm);
                }
                return paramT;
            }
            case 4: {
                MutableState2 rulesState = ShopApi.rulesState;
                // The cancel request itself runs in kind 0, off the calling thread.
                ShopApi.runInBackground(new OrderActions(order, 0));
                return paramT;
            }
            default: {
                MutableState2 rulesState = ShopApi.rulesState;
                ShopApi.setLastOrder(order);
                return paramT;
            }
        }
    }
}
