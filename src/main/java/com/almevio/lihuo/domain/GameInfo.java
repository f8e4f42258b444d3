package com.almevio.lihuo.domain;

/**
 * The game's id from the meta-data Wlhsdk_GameId, filled by SdkInfoUtil.loadMetaData.
 */
public class GameInfo {
    /**
     * Stays null until SdkInfoUtil.loadMetaData sets it.
     */
    private String gameid;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }
}
