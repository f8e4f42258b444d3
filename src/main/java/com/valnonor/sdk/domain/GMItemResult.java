package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class GMItemResult {
    private String a;
    private String b;
    private CBean c;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public CBean getC() {
        return c;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {
        private List<Mode> lists1;
        private List<Item> lists2;

        public List<Mode> getLists1() {
            return lists1;
        }

        public void setLists1(List<Mode> lists1) {
            this.lists1 = lists1;
        }

        public List<Item> getLists2() {
            return lists2;
        }

        public void setLists2(List<Item> lists2) {
            this.lists2 = lists2;
        }

        public static class Mode {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class Item {
            private int id;
            private String name;
            private int number;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
    }
}
