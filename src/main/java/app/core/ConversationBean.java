/*
 * Holds one translation answer as plain fields. The index, both audio addresses and the nested
 * objects start unset: an int index reads 0 until filled, and getBody and getTranslation return
 * null until their setters run.
 */
package app.core;

/**
 * One translation answer of the translation cloud: its index in the conversation and the body
 * with source and translated text, their languages and audio addresses.
 */
public class ConversationBean {

    /**
     * Has a getter only; nothing here sets it.
     */
    private int index;
    private Body body;

    public int getIndex() {
        return index;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Wraps the translation, so reading text takes getBody().getTranslation() with a null check at
     * each step.
     */
    public static class Body {
        private Translation translation;

        public Translation getTranslation() {
            return translation;
        }

        public void setTranslation(Translation translation) {
            this.translation = translation;
        }

        /**
         * The from fields hold the source side and the to fields the translated side.
         */
        public static class Translation {
            private String fromText;
            private String toText;
            private String fromAudioUrl;
            private String toAudioUrl;
            private String fromLanguage;
            private String toLanguage;

            public String getFromText() { return fromText; }
            public void setFromText(String fromText) { this.fromText = fromText; }
            public String getToText() { return toText; }
            public void setToText(String toText) { this.toText = toText; }
            /**
             * The audio addresses have getters only, so code here cannot set them.
             */
            public String getFromAudioUrl() { return fromAudioUrl; }
            public String getToAudioUrl() { return toAudioUrl; }
            public String getFromLanguage() { return fromLanguage; }
            public void setFromLanguage(String fromLanguage) { this.fromLanguage = fromLanguage; }
            public String getToLanguage() { return toLanguage; }
            public void setToLanguage(String toLanguage) { this.toLanguage = toLanguage; }
        }
    }
}
