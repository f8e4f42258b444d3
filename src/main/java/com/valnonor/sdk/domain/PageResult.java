package com.valnonor.sdk.domain;

import java.util.List;

/** A page of a list the server answers, parsed with Gson: the rows, and which page of how many this is. */
public class PageResult<T> {
    private List<T> lists;
    /**
     * On the last page now_page equals total_page, and MyCouponWindow stops asking for more there.
     */
    private int total_page;
    private int now_page;

    public List<T> getLists() {
        return lists;
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getNow_page() {
        return now_page;
    }
}
