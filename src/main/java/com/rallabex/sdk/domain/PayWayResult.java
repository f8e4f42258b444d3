package com.rallabex.sdk.domain;

import java.util.List;

/**
 * Answer of Pay/getPayWay: the pay ways and the platform coin balance (ttb).
 */
public class PayWayResult {
    private List<DataBean> data;
    /**
     * Kept as the text the server sends; parse it before doing sums.
     */
    private String ttb;

    public List<DataBean> getData() {
        return data;
    }

    public String getTtb() {
        return ttb;
    }

    /**
     * One pay way: z 1 = platform coin, 2 = voucher, 22 = web pay; b its name.
     */
    public static class DataBean {
        private int z;
        private String b;
        /**
         * Not in the answer: it holds which way the user picked and starts false after parsing.
         */
        private boolean selected;

        public int getZ() {
            return z;
        }

        public String getB() {
            return b;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
