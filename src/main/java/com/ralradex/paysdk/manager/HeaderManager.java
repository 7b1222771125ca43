/*
 * Holds the HTTP headers the SDK sends, through one shared instance. The header list starts null,
 * so buildHeaders must run before getHeaders returns anything or addOrReplaceHeader can be used.
 * buildHeaders fills the paysdk list from the device fingerprint, the package and the channel, and
 * it builds a separate sharesdk list that it saves through HeaderCache. After login,
 * JodoCallbackManager puts gameuid and sessiontoken headers into the paysdk list and saves it
 * under the key webview.
 */
package com.ralradex.paysdk.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.util.HeaderCache;
import com.ralradex.paysdk.util.InfoEncoder;
import com.ralradex.paysdk.util.PackageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public final class HeaderManager {

    public static final HeaderManager instance = new HeaderManager();
    /**
     * Each buildHeaders call replaces this list, which drops any headers that addOrReplaceHeader
     * added earlier.
     */
    private List headers = null;
    private List sharesdkHeaders = null;

    private HeaderManager() {
    }

    public final List getHeaders() {
        return headers;
    }

    public final void buildHeaders(Context context) {
        FingerInfo fingerInfo = FingerInfo.getFinger(context);
        String uid = fingerInfo.getUid();
        String packageName = context.getPackageName();
        // The shell version code comes from the installed package, while the game version code
        // comes from the fingerprint's selfvc. Both headers name the same package.
        String shellVersionCode = String.valueOf(PackageUtils.getInstalledPackageInfo(context, packageName).versionCode);
        String encodedFingerInfo = InfoEncoder.encode(fingerInfo.toJson().getBytes());
        String selfvc = fingerInfo.getSelfvc();
        headers = new ArrayList();
        headers.add(new BasicHeader("from", "paysdk"));
        headers.add(new BasicHeader("paysdk-uid", uid));
        headers.add(new BasicHeader("paysdk-uinfo", encodedFingerInfo));
        headers.add(new BasicHeader("paysdk-api-version", SdkConstants.version));
        headers.add(new BasicHeader("paysdk-game-pkg", packageName));
        headers.add(new BasicHeader("paysdk-game-vc", selfvc));
        headers.add(new BasicHeader("paysdk-game-vn", ""));
        headers.add(new BasicHeader("paysdk-shell-pkg", packageName));
        headers.add(new BasicHeader("paysdk-shell-vc", shellVersionCode));
        headers.add(new BasicHeader("paysdk-shell-channel", MetaConfig.getChannel()));
        //add for sharesdk
        try {
            FingerInfo fingerInfo_sharesdk = FingerInfo.getFinger(context);
		    String uid_sharesdk = fingerInfo_sharesdk.getUid();
		
		    String pkgName_sharesdk = context.getPackageName();
		    String vc_sharesdk = ""+PackageUtils.getInstalledPackageInfo(context, pkgName_sharesdk).versionCode;
		    String vName_sharesdk = PackageUtils.getInstalledPackageInfo(context, pkgName_sharesdk).versionName;
		    String channel_sharesdk = MetaConfig.getChannel();
		    String encode_sharesdk = InfoEncoder.encode(
		    fingerInfo_sharesdk.toJson().getBytes());
		    String gameApkPkgName = context.getPackageName();
		    PackageInfo gamePackageInfo = PackageUtils
		    .getInstalledPackageInfo(context, gameApkPkgName);
		    // When the package info is null, the game version defaults to code 1 and an empty
		    // name.
		    int gameApkVc = 1;
		    String gameApkVn = "";
		    if (gamePackageInfo != null) {
		    gameApkVc = gamePackageInfo.versionCode;
			gameApkVn = gamePackageInfo.versionName;
		    }
		    
		    sharesdkHeaders = new ArrayList();
		    sharesdkHeaders
	            .add(new BasicHeader("from", "sharesdk"));
		    sharesdkHeaders
	            .add(new BasicHeader("sharesdk-uid", uid_sharesdk));
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-uinfo", encode_sharesdk));
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-api-version", SdkConstants.version));
		    
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-game-pkg", gameApkPkgName));
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-game-vc", Integer.toString(gameApkVc)));
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-game-vn", gameApkVn));
		    
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-shell-pkg", pkgName_sharesdk));
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-shell-vc", vc_sharesdk));
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-shell-vn", vName_sharesdk));
		    sharesdkHeaders.add(new BasicHeader(
	            "sharesdk-shell-channel", channel_sharesdk));
		    // Saves under the key sharesdk. The paysdk list is saved under webview in
		    // JodoCallbackManager.onLoginSuccess.
		    HeaderCache.save(context, "sharesdk", sharesdkHeaders);
        } catch (Exception e) {
		    e.printStackTrace();
        }
    }

    /**
     * Removes the first header with the same name, matched case-sensitively, then appends the new
     * one at the end. For example, calling it with sessiontoken A and then sessiontoken B leaves
     * one sessiontoken header with value B.
     */
    public final void addOrReplaceHeader(Header header) {
        Iterator localIterator = headers.iterator();
        while (localIterator.hasNext()) {
            Header localHeader = (Header) localIterator.next();
            if (localHeader.getName().equals(header.getName())) {
                localIterator.remove();
                break;
            }
        }
        headers.add(header);
    }

}
