/*
 * Packs one purchase's order, role and wallet details into an Intent and starts
 * CheckPayResultService with it. The result check then runs in that service, using these values.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 携带支付参数启动 CheckPayResultService
 */
final class CheckPayResultStarter implements Runnable {

	final Context context;
	final String cpOrderId;
	final String uid;
	final String serverId;
	final String serverName;
	final String roleName;
	final int roleLevel;
	final int price;
	final boolean priceFixed;
	final String ext;
	final String productName;
	final String itemId;
	final String token;
	final String gwOrderId;
	final String gwResultToken;


    CheckPayResultStarter(
    		Context context, 
    		String cpOrderId, 
    		String uid,
    		String serverId, 
    		String serverName, 
    		String roleName, 
    		int roleLevel,
    		int price, 
    		boolean priceFixed, 
    		String ext, 
    		String productName,
    		String itemId, 
    		String token, 
    		String gwOrderId, 
    		String gwResultToken) {
        this.context = context;
        this.cpOrderId = cpOrderId;
        this.uid = uid;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.price = price;
        this.priceFixed = priceFixed;
        this.ext = ext;
        this.productName = productName;
        this.itemId = itemId;
        this.token = token;
        this.gwOrderId = gwOrderId;
        this.gwResultToken = gwResultToken;
    }

    public final void run() {
        Intent intent = new Intent(context, CheckPayResultService.class);
        Bundle bundle = new Bundle();
        // Any reader of these extras must use exactly these key strings, including their mixed
        // styles (lowercase, camelCase, snake_case). A mismatched key reads back as null for
        // strings, or as the default for ints and booleans.
        bundle.putString("cporderid", cpOrderId);
        bundle.putString("uid", uid);
        bundle.putString("serverid", serverId);
        bundle.putString("servername", serverName);
        bundle.putString("rolename", roleName);
        bundle.putInt("rolelevel", roleLevel);
        bundle.putInt("price", price);
        bundle.putBoolean("priceFixed", priceFixed);
        bundle.putString("ext", ext);
        bundle.putString("productName", productName);
        bundle.putString("itemid", itemId);
        bundle.putString("token", token);
        bundle.putString("gw_order_id", gwOrderId);
        // putString accepts null, so a missing wallet token or order id is carried as null.
        bundle.putString("gw_result_token", gwResultToken);
        intent.putExtras(bundle);
        // startService only asks the system to start the service, so run returns before any check
        // happens.
        context.startService(intent);
    }
}
