package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class GMIndexResult {
    private String a;
    private String b;
    private List<CBean> c;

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

    public List<CBean> getC() {
        return c;
    }

    public void setC(List<CBean> c) {
        this.c = c;
    }

    public static class CBean {
        private int id;
        private String name;
        private int av;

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

        public int getAv() {
            return av;
        }

        public void setAv(int av) {
            this.av = av;
        }
    }
}
