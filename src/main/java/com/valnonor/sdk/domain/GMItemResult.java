/*
 * Gson target whose c object carries two lists: lists1 of Mode entries, each an id and a name, and
 * lists2 of Item entries that also carry an int number. c or either list is null when the answer
 * leaves it out, and missing ints read as 0.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class GMItemResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private List<Mode> lists1;
        private List<Item> lists2;

        public List<Mode> getLists1() {
            return lists1;
        }

        public List<Item> getLists2() {
            return lists2;
        }

        public static class Mode {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class Item {
            private int id;
            private String name;
            private int number;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getNumber() {
                return number;
            }
        }
    }
}
