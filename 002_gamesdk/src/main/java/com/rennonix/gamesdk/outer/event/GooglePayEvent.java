/*
 * Declares one type key and an immutable param holding the game id, the raw purchase data and a
 * receipt string, all passed on unchanged.
 */
package com.rennonix.gamesdk.outer.event;

/**
 * Google 支付通知发货事件。
 */
public class GooglePayEvent {

    public static final String TYPE_ON_NOTIFY_SERVER = "com.rennonix.gamesdk.outer.event.GooglePayEvent.TYPE_ON_NOTIFY_SERVER";

    public static class GooglePayEventParams extends BaseEventParam {
        private final String gameId;
        private final String purchaseData;
        private final String myReceipt;

        public GooglePayEventParams(String gameId, String purchaseData, String myReceipt) {
            this.gameId = gameId;
            this.purchaseData = purchaseData;
            this.myReceipt = myReceipt;
        }

        public String getGameId() {
            return gameId;
        }

        public String getPurchaseData() {
            return purchaseData;
        }

        public String getMyReceipt() {
            return myReceipt;
        }

        @Override
        public String toString() {
            // Prints every field, including the full purchase data and receipt, so anything that
            // logs the param logs them too.
            return "GooglePayEventParams{gameId=" + gameId + ", myReceipt=" + myReceipt + ", purchaseData=" + purchaseData + "}";
        }
    }
}
