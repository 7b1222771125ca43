/*
 * Holds one login record: a name and password, or an OAuth id, token and type, plus the game uid,
 * session token, nickname and last login time. It turns that record into a JSON object with
 * single-letter keys and back again, through the Cacheable contract. The cache key is a hash of a
 * prefix joined to the login name for normal accounts, or to the OAuth id for other types. It is
 * computed once and then kept. Restoring starts from the key-only constructor and fills the fields
 * with deserialize.
 */
package com.ralradex.paysdk.account;

import com.ralradex.paysdk.util.HashUtil;
import com.ralradex.paysdk.util.JsonUtil;
import com.ralradex.paysdk.manager.Cacheable;

import org.json.JSONObject;

public class JodoAccount implements Cacheable {
	/**
	 * Joined as "jd_acount_" plus the id before hashing.
	 */
	private static final String CACHE_KEY_PREFIX_BEFORE_UID = "jd_acount";
	/**
	 * These one-letter JSON keys name fields in stored records, so changing one stops existing
	 * records from reading that field back.
	 */
	public static final String KEY_GAME_UID = "c";
	public static final String KEY_LAST_LOGIN_TIME_MS = "k";
	public static final String KEY_LOGIN_NAME = "a";
	public static final String KEY_LOGIN_PWD = "b";
	public static final String KEY_NICK_NAME = "e";
	public static final String KEY_OAUTH_EXPIRE = "g";
	public static final String KEY_OAUTH_ID = "h";
	public static final String KEY_OAUTH_TOKEN = "i";
	public static final String KEY_OAUTH_TYPE = "f";
	public static final String KEY_SESSION_TOKEN = "d";
	public static final int TYPE_FACEBOOK = 2;
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_SILENT = 3;
	/**
	 * TYPE_UNKNOWN is the type deserialize assigns when the stored record has no type key.
	 */
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_VISITOR = 1;
	private String mNickName;
	private String mGameUid;
	private int mOauthExpire;
	private String mOauthID;
	private String mOauthToken;
	/**
	 * Because the default is normal, an account built without a type hashes its key from the login
	 * name.
	 */
	private int mOauthType = TYPE_NORMAL;
	/**
	 * Once set, by a constructor or by the first getCacheKey call, this is never recomputed, so
	 * later changes to the name or OAuth id do not move the record's key.
	 */
	private String mCacheKey;

	private String mSessionToken;

	private long lastLoginTime_ms;

	private String mLoginName;

	private String mLoginPassword;

	public JodoAccount() {
		// Nothing.
	}

	public JodoAccount(String cacheKey) {
		mCacheKey = cacheKey;
	}

	public JodoAccount(String username, String password) {
		mLoginName = username;
		mLoginPassword = password;
	}

	public JodoAccount(String oauthID, String oauthToken, int oauthType) {
		mOauthID = oauthID;
		mOauthToken = oauthToken;
		mOauthType = oauthType;
	}

	@Override
	public boolean deserialize(String data) {
		boolean result = true;
		try {
			JSONObject obj = new JSONObject(data);
			setLoginName(JsonUtil.getValue(obj, KEY_LOGIN_NAME, ""));
			setLoginPassword(JsonUtil.getValue(obj, KEY_LOGIN_PWD, ""));
			setGameUid(JsonUtil.getValue(obj, KEY_GAME_UID, ""));
			setSessionToken(JsonUtil.getValue(obj, KEY_SESSION_TOKEN, ""));
			setNickName(JsonUtil.getValue(obj, KEY_NICK_NAME, ""));
			setOauthType(JsonUtil.getValue(obj, KEY_OAUTH_TYPE, TYPE_UNKNOWN));
			setOauthExpire(JsonUtil.getValue(obj, KEY_OAUTH_EXPIRE, 0));
			setOauthID(JsonUtil.getValue(obj, KEY_OAUTH_ID, (String) null));
			setOauthToken(JsonUtil.getValue(obj, KEY_OAUTH_TOKEN, (String) null));
			setLastLoginTime_ms(JsonUtil.getValue(obj, KEY_LAST_LOGIN_TIME_MS, 0L));
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			if (mOauthType == TYPE_NORMAL) {
				mCacheKey = HashUtil.hash(String.format("%s_%s", CACHE_KEY_PREFIX_BEFORE_UID, mLoginName));
			} else {
				mCacheKey = HashUtil.hash(String.format("%s_%s", CACHE_KEY_PREFIX_BEFORE_UID, mOauthID));
			}
		}
		return mCacheKey;
	}

	public String getGameUid() {
		return mGameUid;
	}

	public long getLastLoginTime_ms() {
		return lastLoginTime_ms;
	}

	public String getLoginName() {
		return mLoginName;
	}

	public String getLoginPassword() {
		return mLoginPassword;
	}

	public String getNickName() {
		// An empty or null nickname falls back to the login name. serialize writes this result, so
		// after a round trip a missing nickname is stored as the login name.
		return (mNickName == null || mNickName.length() == 0) ? mLoginName : mNickName;
	}

	public int getOauthExpire() {
		return mOauthExpire;
	}

	public String getOauthID() {
		return mOauthID;
	}

	public String getOauthToken() {
		return mOauthToken;
	}

	public int getOauthType() {
		return mOauthType;
	}

	public String getSessionToken() {
		return mSessionToken;
	}

	@Override
	public String serialize() {
		String result = null;
		try {
			JSONObject jobj = new JSONObject();
			jobj.put(KEY_LOGIN_NAME, getLoginName());
			jobj.put(KEY_LOGIN_PWD, getLoginPassword());
			jobj.put(KEY_GAME_UID, getGameUid());
			jobj.put(KEY_SESSION_TOKEN, getSessionToken());
			jobj.put(KEY_NICK_NAME, getNickName());
			jobj.put(KEY_OAUTH_TYPE, getOauthType());
			jobj.put(KEY_OAUTH_EXPIRE, getOauthExpire());
			jobj.put(KEY_OAUTH_ID, getOauthID());
			jobj.put(KEY_OAUTH_TOKEN, getOauthToken());
			jobj.put(KEY_LAST_LOGIN_TIME_MS, getLastLoginTime_ms());
			result = jobj.toString();
		} catch (Exception e) {
		}
		return result;
	}

	public void setGameUid(String gameUid) {
		mGameUid = gameUid;
	}

	public void setLastLoginTime_ms(long ms) {
		lastLoginTime_ms = ms;
	}

	public void setLoginName(String name) {
		mLoginName = name;
	}

	public void setLoginPassword(String password) {
		mLoginPassword = password;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public void setOauthExpire(int expire) {
		mOauthExpire = expire;
	}

	public void setOauthID(String id) {
		mOauthID = id;
	}

	public void setOauthToken(String token) {
		mOauthToken = token;
	}

	public void setOauthType(int type) {
		mOauthType = type;
	}

	public void setSessionToken(String token) {
		mSessionToken = token;
	}
}
