/*
 * Serializable share item parsed from JSON with short keys. It holds when it should be shown, its
 * links, a flag and a package name. fromJson reads both server JSON and the JSON written by
 * toJson. toJson stores fromOnline=false and the absolute show time "st", so reloading keeps the
 * saved time and url instead of recomputing them.
 */
package com.ralradex.shares.net.shares.model;

import com.ralradex.paysdk.util.JsonUtil;

import java.io.Serializable;
import java.sql.Date;

import org.json.JSONObject;

public final class ShareItem
        implements
        Serializable {

    private int shareId;

    private long showTime;

    private String iconUrl;

    private String title;

    private String content;

    private String uri;
    private String url;

    private int type;
    private int flag;
    private String pkgName;

    /**
     * @return the type of this resource
     */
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

    /**
     * @return the title
     */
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
     * @return the uri
     */
    public final String getUri() {
        return uri;
    }

    /**
     * @return the url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * @return the flag
     */
    public final int getFlag() {
        return flag;
    }

    /**
     * @return the pkgName
     */
    public final String getPkgName() {
        return pkgName;
    }

    /**
     * @return the showTime
     */
    public final long getShowTime() {
        return showTime;
    }

    /**
     * Fills this item from a JSON object.
     *
     * @param json
     * @return true: parsed, false: missing id or parse error
     */
    public final boolean fromJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            // Type is read first because the link mapping at the end switches on it.
            type = JsonUtil.getInt(json, "type", 1);
            int id = JsonUtil.getInt(json, "id", -1);
            // -1 marks a missing id, so an explicit id of -1 is rejected too, and type has already
            // been overwritten by then.
            if (id == -1) {
                return false;
            }
            shareId = id;
            iconUrl = JsonUtil.getString(json, "iu", null);
            title = JsonUtil.getString(json, "title", null);
            content = JsonUtil.getString(json, "ct", null);
            // Flag defaults to 12 when absent.
            flag = JsonUtil.getInt(json, "flag", 12);
            // The delay is in milliseconds, added to the current time below. For example, dt=5000
            // at now=1 000 000 gives showTime 1 005 000.
            long delay = 0;
            if (json.has("dt")) {
                delay = JsonUtil.getLong(json, "dt", 0L);
            }
            // An absent or zero "dt" both become a 10 000 ms delay.
            if (delay == 0) {
                delay = 10 * 1000;
            }
            showTime = System.currentTimeMillis() + delay;
            // An explicit "st" replaces the computed time with that absolute epoch millisecond
            // value.
            if (json.has("st")) {
                showTime = JsonUtil.getLong(json, "st", showTime);
            }
            // This uri can be overwritten below by the "url" value when the item is online and of
            // type 1.
            uri = JsonUtil.getString(json, "uri", null);
            pkgName = JsonUtil.getString(json, "pn", null);
            String url = JsonUtil.getString(json, "url", null);
            // Absent "fromOnline" counts as true, so server JSON takes the type mapping, while
            // JSON from toJson takes the else branch.
            boolean isOnline = JsonUtil.getBoolean(json, "fromOnline", true);
            if (isOnline) {
                // online items of type 1 carry their link as uri, all others as url
                switch (type) {
                    case 0:
                    case 2:
                        this.url = url;
                        break;
                    // The url field is not assigned in this case, so on a fresh item it stays
                    // null.
                    case 1:
                        this.uri = url;
                        break;
                    default:
                        this.url = url;
                        break;
                }
            } else {
                this.url = url;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Writes every field, including the computed show time as "st", so fromJson restores the exact
     * time. Returns null if building the object throws.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", shareId);
            json.put("iu", iconUrl);
            json.put("title", title);
            json.put("ct", content);
            json.put("uri", uri);
            json.put("pn", pkgName);
            json.put("url", url);
            json.put("st", showTime);
            json.put("type", type);
            // Marking the copy as not online makes a later fromJson keep "url" as url instead of
            // remapping it by type.
            json.put("fromOnline", false);
            json.put("flag", flag);
            return json;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final String toString() {
        // java.sql.Date is used only for its deprecated toLocaleString, hence the suppression.
        return "showtime at " + new Date(showTime).toLocaleString() + "\n id = " + shareId + "\n type = " + type
                + "\n iconurl = " + iconUrl + "\n title = " + title + "\n content = " + content
                + "\n uri = " + uri + "\n url = " + url + "\n flag = " + flag + "\n pn = " + pkgName + "\n";
    }

}
