/*
 * Gson target for a page of the user's own coupons. The paging fields come from PageResult, and
 * each row keeps its amounts, name, game and end time as server text.
 */
package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class CouponMyListResult extends PageResult<CouponMyListResult.ListsBean> {
    public static class ListsBean {
        private String coupon_money;
        private String pay_money;
        private String coupon_name;
        private String gamename;
        private String end_time;

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getGamename() {
            return gamename;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
