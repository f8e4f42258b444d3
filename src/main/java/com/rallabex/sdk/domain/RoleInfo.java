/*
 * Mutable holder of six role strings: role id, name and level, server id and name, and an ext
 * text. It is filled either all at once by the six-argument constructor or field by field through
 * setters after the empty constructor. Nothing validates or converts the values, so null or empty
 * strings pass through unchanged.
 */
package com.rallabex.sdk.domain;

/**
 * Role reported through ValnonorSDKManager.setRoleInfo.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String ext;

    public RoleInfo() {
    }

    /**
     * All six parameters are strings, so swapping two still compiles; setRoleDate passes ext as a
     * JSON object's text.
     */
    public RoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String ext) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getExt() {
        return ext;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
