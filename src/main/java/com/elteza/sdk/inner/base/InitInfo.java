/*
 * One shared holder for the update text and the notice from the inner SDK's init. ControlCenter
 * writes it and NoticeDBDao reads the notice.
 */
package com.elteza.sdk.inner.base;

/** What the SDK's init answered: the update text and the notice. */
public class InitInfo {
    private static InitInfo instance;
    /**
     * Both fields start as "" so reads before init see an empty string. The setters store whatever
     * they get, including null, which TextUtils.isEmpty treats as empty.
     */
    private String update_content = "";
    private String notice = "";

    public static synchronized InitInfo getInstance() {
        if (instance == null) {
            instance = new InitInfo();
        }
        return instance;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
