/*
 * Stand-in for the mobile game platform SDK (com.duoku.platform), which no registry serves: only the
 * members that the project calls. It holds the settings handed to DkPlatform.init.
 */
package com.duoku.platform;

public class DkPlatformSettings {
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public enum GameCategory {
        ONLINE_Game
    }

    private GameCategory gameCategory;
    private String appid;
    private String appkey;
    private int orient = SCREEN_ORIENTATION_PORTRAIT;

    public void setGameCategory(GameCategory gameCategory) {
        this.gameCategory = gameCategory;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setOrient(int orient) {
        this.orient = orient;
    }

    public GameCategory getGameCategory() {
        return gameCategory;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getOrient() {
        return orient;
    }
}
