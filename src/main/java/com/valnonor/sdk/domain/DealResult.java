/*
 * Gson target for a page of trade listings. PageResult supplies the rows and page counters, and
 * each row keeps its game, image, server, time, price, title and device type as plain strings with
 * no parsing.
 */
package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class DealResult extends PageResult<DealResult.ListsBean> {
    public static class ListsBean {
        private String gamename;
        private String pic1;
        private String server;
        private String time;
        private String prices;
        private String title;
        private String devicetype;

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public String getServer() {
            return server;
        }

        public String getTime() {
            return time;
        }

        public String getPrices() {
            return prices;
        }

        public String getTitle() {
            return title;
        }

        public String getDevicetype() {
            return devicetype;
        }
    }
}
