/*
 * Gson target with a top-level a and a list under c of accounts, each with a nickname and a
 * username.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/** Server answer, parsed with Gson. */
public class FloatTrumpetResult {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String nickname;
        private String username;

        public String getNickname() {
            return nickname;
        }

        /**
         * The only setter, so the nickname can be replaced in place after parsing while the
         * username stays as received.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUsername() {
            return username;
        }
    }
}
