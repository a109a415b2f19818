/*
 * Holds one announced update: its text, its download address and a force flag, each read and set
 * through plain accessors with no checks.
 */
package com.calribex.model;

/** A newer version that /versions/latest announced. */
public class UpdateData {
    private String content;
    private String url;
    /**
     * A plain int that defaults to 0; nothing in this class gives its values a meaning.
     */
    private int isforce;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsforce() {
        return isforce;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }
}
