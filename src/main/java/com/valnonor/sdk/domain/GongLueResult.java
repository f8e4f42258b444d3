/*
 * Gson target for a page of article rows. Each row keeps its tag, title, link, picture and time as
 * the server's strings, and PageResult supplies the row list and page numbers.
 */
package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class GongLueResult extends PageResult<GongLueResult.ListsBean> {
    public static class ListsBean {
        private String tag;
        private String post_title;
        private String url;
        private String pic;
        private String time;

        public String getTag() {
            return tag;
        }

        public String getPost_title() {
            return post_title;
        }

        public String getUrl() {
            return url;
        }

        public String getPic() {
            return pic;
        }

        public String getTime() {
            return time;
        }
    }
}
