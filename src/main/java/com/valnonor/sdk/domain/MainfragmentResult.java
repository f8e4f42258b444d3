package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson. */
public class MainfragmentResult {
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
        private Uinfo uinfo;
        private Ginfo ginfo;
        private Post post;

        public Uinfo getUinfo() {
            return uinfo;
        }

        public void setUinfo(Uinfo uinfo) {
            this.uinfo = uinfo;
        }

        public Ginfo getGinfo() {
            return ginfo;
        }

        public void setGinfo(Ginfo ginfo) {
            this.ginfo = ginfo;
        }

        public Post getPost() {
            return post;
        }

        public void setPost(Post post) {
            this.post = post;
        }

        public static class Uinfo {
            private String nicename;
            private String avatar;
            private String money;
            private String id_card;
            private String mobile;

            public String getNicename() {
                return nicename;
            }

            public void setNicename(String nicename) {
                this.nicename = nicename;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getId_card() {
                return id_card;
            }

            public void setId_card(String id_card) {
                this.id_card = id_card;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        public static class Ginfo {
            private String fanli;
            private int lhb;
            private int lhb_get;
            private int flshow;

            public String getFanli() {
                return fanli;
            }

            public void setFanli(String fanli) {
                this.fanli = fanli;
            }

            public int getLhb() {
                return lhb;
            }

            public void setLhb(int lhb) {
                this.lhb = lhb;
            }

            public int getLhb_get() {
                return lhb_get;
            }

            public void setLhb_get(int lhb_get) {
                this.lhb_get = lhb_get;
            }

            public int getFlshow() {
                return flshow;
            }

            public void setFlshow(int flshow) {
                this.flshow = flshow;
            }
        }

        public static class Post {
            private String t_desc;
            private String url;

            public String getT_desc() {
                return t_desc;
            }

            public void setT_desc(String t_desc) {
                this.t_desc = t_desc;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
