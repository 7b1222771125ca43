/*
 * Holds the channel id string returned by ChannelManager.getChannelId.
 */
package com.veldavia.gcld.channel.sdk;

public class Constants {
    public static final  String channel = "and_tjxs_jd";

}
