/*
 * Gson target for an answer with a top-level a and a c object that groups three parts. uinfo holds
 * the user's profile fields, ginfo holds counters and flags, and post holds a description with a
 * link. Any part missing from the answer is null, so check c and each part before reading. The int
 * fields in ginfo read as 0 when absent.
 */
package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class MainfragmentResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private Uinfo uinfo;
        private Ginfo ginfo;
        private Post post;

        public Uinfo getUinfo() {
            return uinfo;
        }

        public Ginfo getGinfo() {
            return ginfo;
        }

        public Post getPost() {
            return post;
        }

        public static class Uinfo {
            private String nicename;
            private String avatar;
            /**
             * money is text kept as sent; parse it before doing arithmetic.
             */
            private String money;
            private String id_card;
            private String mobile;

            public String getNicename() {
                return nicename;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getMoney() {
                return money;
            }

            public String getId_card() {
                return id_card;
            }

            public String getMobile() {
                return mobile;
            }
        }

        public static class Ginfo {
            private String fanli;
            /**
             * lhb, lhb_get and flshow are ints, so a non-numeric text value makes Gson fail the
             * whole parse, not just this field.
             */
            private int lhb;
            private int lhb_get;
            private int flshow;

            public String getFanli() {
                return fanli;
            }

            public int getLhb() {
                return lhb;
            }

            public int getLhb_get() {
                return lhb_get;
            }

            public int getFlshow() {
                return flshow;
            }
        }

        public static class Post {
            private String t_desc;
            private String url;

            public String getT_desc() {
                return t_desc;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
