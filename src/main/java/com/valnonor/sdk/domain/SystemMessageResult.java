/*
 * Gson target for a list under c of messages, each with a title, content, time, link and status as
 * text.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class SystemMessageResult {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String title;
        private String content;
        private String addtime;
        private String url;
        private String status;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        /**
         * status is the only mutable field, so a message's state can be changed locally after
         * parsing without another request.
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
