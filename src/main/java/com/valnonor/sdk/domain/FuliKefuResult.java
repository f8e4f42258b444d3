/*
 * Declares no fields of its own, only the nested DataBean, a picture, text and URL triple that
 * Gson fills.
 */
package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class FuliKefuResult {

    public static class DataBean {
        private String pic;
        private String content;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
