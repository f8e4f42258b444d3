package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class ServerResult {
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
        private String day;
        private String hour;
        private String servername;
        /** Set on the row that ends the list. */
        public boolean isOver;

        public String getDay() {
            return day;
        }

        public String getHour() {
            return hour;
        }

        public String getServername() {
            return servername;
        }
    }
}
