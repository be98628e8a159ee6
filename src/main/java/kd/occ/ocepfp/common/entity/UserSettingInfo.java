/*
 * Mutable holder for a user's theme setting, null until setTheme is called.
 */
package kd.occ.ocepfp.common.entity;

/**
 * 用户设置
 */
public class UserSettingInfo {

    private String theme;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
