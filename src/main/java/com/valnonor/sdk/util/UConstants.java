/*
 * Static values shared across the SDK: the game's current role, and the URL of the support web
 * page.
 */
package com.valnonor.sdk.util;

public class UConstants {
    /** The game's current role, as the game last reported it (null before). */
    public static Role ROLE;
    public static String WEBVIEW_KEFU = "http://api.gamesdk.example/appview/Kefu/index";

    /**
     * All four fields are final and set only in the constructor. To change a reported role, assign
     * a new Role to ROLE rather than editing the old one.
     */
    public static class Role {
        private final String id;
        private final String name;
        private final String serverId;
        private final String serverName;

        public Role(String id, String name, String serverId, String serverName) {
            this.id = id;
            this.name = name;
            this.serverId = serverId;
            this.serverName = serverName;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }
    }
}
