// Stand-in for the Facebook SDK 3.x Response: the answer to one Request, with the user it carries.
package com.facebook;

import com.facebook.model.GraphUser;

public class Response {

	private final Request request;

	private final GraphUser user;

	Response(Request request, GraphUser user) {
		this.request = request;
		this.user = user;
	}

	@Override
	public String toString() {
		return "Response{request=" + request + ", user=" + (user == null ? null : user.getId()) + "}";
	}
}
