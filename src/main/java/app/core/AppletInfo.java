/*
 * Holds one card's fields for the watch's applet sync. They are filled through the nested Builder,
 * whose setters each set one field and return the builder for chaining.
 */
package app.core;

/**
 * One card as the watch gets it on "/ticpay/sync_applet_info" (a JSON list of these).
 */
public class AppletInfo {
    private String aid;
    private String issuerId;
    private String bankName;
    private String cardNumber;
    private String displayName;
    private String cardType;
    private String status;
    /**
     * Defaults to 0 when the builder never sets it; the String fields stay null when unset.
     */
    private int sourceType;

    public static class Builder {
        /**
         * The builder fills one instance and build returns that same object, so setters called
         * after build still change the returned card.
         */
        private final AppletInfo info = new AppletInfo();

        public Builder setAid(String aid) {
            info.aid = aid;
            return this;
        }

        public Builder setIssuerId(String issuerId) {
            info.issuerId = issuerId;
            return this;
        }

        public Builder setBankName(String bankName) {
            info.bankName = bankName;
            return this;
        }

        public Builder setCardNumber(String cardNumber) {
            info.cardNumber = cardNumber;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            info.displayName = displayName;
            return this;
        }

        public Builder setCardType(String cardType) {
            info.cardType = cardType;
            return this;
        }

        public Builder setStatus(String status) {
            info.status = status;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            info.sourceType = sourceType;
            return this;
        }

        public AppletInfo build() {
            return info;
        }
    }
}
