/*
 * Plain mutable holder for one payment request from the game, with a getter and a setter per field
 * and no checks. WsdkManger.pay passes it to SdkHttpClient.pay to get an order id. It then gives
 * role id, amount, server id, goods name and description to the SDK's payment, and reports the
 * result with cpOrderID.
 */
package com.almevio.lihuo.domain;

public class PayInfor {
    /**游戏订单号*/
    private String cpOrderID;
    private String RoleId;
    private String RoleName;
    /**
     * Kept as a string and passed to the SDK's payment as given. It is stored apart from price,
     * and the class does not derive one from the other.
     */
    private String amount;

    /**
     * goodsName and goodsdesc are passed on to the SDK's payment call.
     */
    private String goodsName;
    private String goodsdesc;

    /**大区*/
    private String ServerName;
    /**
     * Sent with the payment as the server id. ServerName above is kept for the game's own use.
     */
    private String ServerId;
    private String goodsID;

    /*商品数量**/
    private int  count;

    private String VipLevel;
    private String UserLevel;
    private String partyName;

    private String gameRoleBalance;


    /**
     * A double, 0.0 until set.
     */
    private  double price;
    private String extrasParams;
    private String sign;

    public String getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public String getGameRoleBalance() {
        return gameRoleBalance;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public String getPartyName() {
        return partyName;
    }

    public double getPrice() {
        return price;
    }

    public String getRoleId() {
        return RoleId;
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

    public String getSign() {
        return sign;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public String getVipLevel() {
        return VipLevel;
    }



    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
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

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserLevel(String userLevel) {
        UserLevel = userLevel;
    }

    public void setVipLevel(String vipLevel) {
        VipLevel = vipLevel;
    }
}
