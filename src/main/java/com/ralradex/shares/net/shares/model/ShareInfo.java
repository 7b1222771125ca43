/*
 * Holds one share entry read from JSON with short keys: "id", "iu" for the icon url, "title", "ct"
 * for the content, "url" for the html link, and "type". fromJson fills the fields and the getters
 * read them back. Absent keys fall back to defaults instead of failing the parse.
 */
package com.ralradex.shares.net.shares.model;

import com.ralradex.paysdk.util.JsonUtil;

import org.json.JSONObject;

public final class ShareInfo {

    private int shareId;
    private int type;
    private String iconUrl;
    private String title;
    private String content;
    private String html;

    public final int getType() {
        return type;
    }

    /**
     * @return the id
     */
    public final int getShareId() {
        return shareId;
    }

    /**
     * @return the icon url
     */
    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * @return the content
     */
    public final String getContent() {
        return content;
    }

    /**
     * @return the html url
     */
    public final String getHtml() {
        return html;
    }

    /**
     * Fills this info from a JSON object.
     *
     * @param json
     * @return true: parsed, false: parse error
     */
    public final boolean fromJson(JSONObject json) {
        // A null object returns false and leaves every field as it was.
        if (json == null) {
            return false;
        }
        try {
            // Absent "id" gives -1, but the parse still succeeds, unlike ShareItem, which rejects
            // that case.
            shareId = JsonUtil.getInt(json, "id", -1);
            iconUrl = JsonUtil.getString(json, "iu", null);
            title = JsonUtil.getString(json, "title", null);
            content = JsonUtil.getString(json, "ct", null);
            html = JsonUtil.getString(json, "url", null);
            // Type defaults to 1 when "type" is absent.
            type = JsonUtil.getInt(json, "type", 1);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return " id = " + shareId + "\n iconurl = " + iconUrl + "\n mtitle = " + title + "\n mContent = "
                + content + "\n mHtml = " + html + "\n";
    }

}
