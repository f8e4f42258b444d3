/*
 * Gson target for a list under c of entries with an int id, a name and an int av; absent ints read
 * as 0 and an absent list as null.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class GMIndexResult {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private int id;
        private String name;
        private int av;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAv() {
            return av;
        }
    }
}
