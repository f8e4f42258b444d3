package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class ServerResult extends PageResult<ServerResult.ListsBean> {
    public static class ListsBean {
        /**
         * day, hour and servername are plain strings. isOver is filled only if the answer carries
         * that key.
         */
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
