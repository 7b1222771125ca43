// Stand-in for the Facebook SDK 3.x Request: the Graph API "me" request, answered on this device for the
// session it is made with. The callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Arrays;

public class Request {

	private final Session session;

	private final GraphUserCallback callback;

	private Bundle parameters = new Bundle();

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					GraphUser user = request.fetchUser();
					request.callback.onCompleted(user, new Response(request, user));
				}
			}
		});
	}

	/**
	 * Answers the session's user, with its id when the "fields" parameter asks for it (or names no
	 * fields); a session that is not open gets no user.
	 */
	private GraphUser fetchUser() {
		if (session == null || !session.isOpened()) {
			return null;
		}
		String fields = parameters.getString("fields");
		final String id = fields == null || Arrays.asList(fields.split(",")).contains("id") ? Session.DEVICE_USER_ID : null;
		return new GraphUser() {
			@Override
			public String getId() {
				return id;
			}
		};
	}

	@Override
	public String toString() {
		return "Request{graphPath=me, parameters=" + parameters + "}";
	}
}
