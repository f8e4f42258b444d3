/*
 * Mutable channel name and id holder, starting as "cps001" and "1"; loadMetaData overwrites both
 * when meta-data exists.
 */
package com.almevio.lihuo.domain;

public class ChannelInfo {
    /**渠道名*/
    private String ChannelName="cps001";
    private String ChannelID="1";

    public String getChannelID() {
        return ChannelID;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelID(String channelID) {
        ChannelID = channelID;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }
}
