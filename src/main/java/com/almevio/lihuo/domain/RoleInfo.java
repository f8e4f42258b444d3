/*
 * Plain mutable holder for a game role's profile, with string fields that are null until set, a
 * getter and a setter for each, and no checks. WsdkManger.setRoleInfo passes the whole object to
 * SdkHttpClient.reportRole in a background task. It also hands role id, name, level, server id and
 * server name straight to the SDK's setRoleDate. The party, profession, gender, power, balance,
 * creation time and friend fields go out only through the object passed to reportRole.
 */
package com.almevio.lihuo.domain;

public class RoleInfo {

    /**
     * RoleId, RoleName and the two server fields below are read by setRoleDate together with
     * RoleLevel.
     */
    private String RoleId;
    private String RoleName;
    private String ServerName;
    private String ServerId;
    /**
     * A string, passed to setRoleDate as given.
     */
    private String RoleLevel;
    private String VipLevel;




    /**
     * The balance as a string, in the same form as PayInfor's gameRoleBalance.
     */
    private String gameRoleBalance;
    /**性别*/
    private String gameRoleGender;
    /**战斗力*/
    private String gameRolePower;
    /**部落id*/
    private String partyId;
    /**部落名*/
    private String partyName;
    /**部落成员id*/
    private String partyRoleId;

    /**部落成员名**/
    private String partyRoleName;
    /**职业*/
    private String profession;
    /**
     * The id that goes with the profession name above.
     */
    private String professionId;
    /**注册时间*/
    private String roleCreateTime;

    /**好友信息*/
    private String friendlist;
    public String getFriendlist() {
        return friendlist;
    }

    public String getGameRoleBalance() {
        return gameRoleBalance;
    }

    public String getGameRoleGender() {
        return gameRoleGender;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleId() {
        return RoleId;
    }

    public String getRoleLevel() {
        return RoleLevel;
    }

    public String getRoleName() {
        return RoleName;
    }

    public String getServerId() {
        return ServerId;
    }

    public String getServerName() {
        return ServerName;
    }

    public String getVipLevel() {
        return VipLevel;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        VipLevel = vipLevel;
    }

}
