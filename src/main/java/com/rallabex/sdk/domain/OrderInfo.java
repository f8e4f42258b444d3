/*
 * Holds the order a game passes to ValnonorSDKManager.pay. Being Serializable lets the whole
 * object ride as an intent extra to the payment screen. Every field, price included, is kept as a
 * String, and nothing here checks or parses the values.
 */
package com.rallabex.sdk.domain;

import java.io.Serializable;

public class OrderInfo implements Serializable{
    /**
     * Kept as given; this class does no conversion, so its format is up to the caller and whatever
     * reads it.
     */
    private String price;//价格
    private String roleId;//角色id
    private String serverId;//服务器id

    private String goodsName;//商品名称

    private String goodsDesc;//商品描述
    /**
     * extrasParams and attach are stored as given and only carried along with the order.
     */
    private String extrasParams;//自定义透传参数
    private String attach; //自定义支付回调游戏CP透传参数

    /**
     * Leaves every field null until the setters are called.
     */
    public OrderInfo() {
    }

    /**
     * Arguments are all Strings, so the order of price, roleId, serverId, goodsName, goodsDesc,
     * extrasParams and attach must be kept; a swap still compiles.
     */
    public OrderInfo(String price, String roleId, String serverId, String goodsName, String goodsDesc,String extrasParams, String attach) {
        this.price = price;
        this.roleId = roleId;
        this.serverId = serverId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.extrasParams = extrasParams;
        this.attach = attach;
    }

    public String getAttach() {
        return attach;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPrice() {
        return price;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
