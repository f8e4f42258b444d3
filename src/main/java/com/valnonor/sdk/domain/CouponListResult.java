/*
 * Gson target for a coupon listing, with the rows two levels down under c and then data. Every
 * field is kept as the server's text, including the money amounts and the end time, so callers
 * parse or format them themselves.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class CouponListResult {
    /**
     * Null when the answer has no c object; check it before reading data.
     */
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String cid;
            private String coupon_money;
            private String pay_money;
            private String name;
            private String gamename;
            private String end_time;

            public String getCid() {
                return cid;
            }

            public String getCoupon_money() {
                return coupon_money;
            }

            public String getPay_money() {
                return pay_money;
            }

            public String getName() {
                return name;
            }

            public String getGamename() {
                return gamename;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
