// Stand-in for the Facebook SDK 3.x GraphUser: the signed-in user's profile as the Graph API answers it.
package com.facebook.model;

public interface GraphUser {

	String getId();
}
