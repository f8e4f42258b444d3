package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class GongLueResult {
    private List<ListsBean> lists;
    private int total_page;
    private int now_page;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getNow_page() {
        return now_page;
    }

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
