/*
 * A process-wide single instance that manages JodoAccount records kept in a FileCache.
 * getAccountList restores every stored key into a fresh account. It blanks the password when
 * remembering passwords is off, then sorts the list newest login first. Every lookup, filter and
 * delete here scans that list. The current account is remembered: the first call takes the head of
 * the sorted list, and setCurrentAccount replaces it.
 */
package com.ralradex.paysdk.account;

import android.content.Context;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.StringUtils;
import com.ralradex.paysdk.manager.FileCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JodoAccountManager {
	/**
	 * Created by the first getInstance call and kept for the process, so contexts passed to later
	 * calls are ignored.
	 */
	private static JodoAccountManager mInstance;
	private JodoAccount mCurrentAccount;
	private Context mContext;
	/**
	 * Static, but assigned only in the constructor, so it stays null until the first getInstance
	 * call.
	 */
	private static FileCache mSerializableManager;

	private JodoAccountManager(Context context) {
		mContext = context;
		mSerializableManager = new FileCache(context);
	}

	public static JodoAccountManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new JodoAccountManager(context);
		}
		return mInstance;
	}

	private void sort(List<JodoAccount> accountList) {
		Collections.sort(accountList, new AccountComparator());
	}

	/**
	 * A throwable from the cache is logged only in test mode, and false is returned.
	 */
	public boolean deleteAccount(JodoAccount account) {
		if (account == null) {
			return false;
		}
		try {
			return mSerializableManager.remove(account);
		} catch (Throwable ex) {
			if (MetaConfig.instance.isTestMode()) {
				LogUtil.logError(ex);
			}
			return false;
		}
	}

	public boolean deleteAllAccounts() {
		return mSerializableManager.clear();
	}

	/**
	 * Deletes the first Facebook-type account in the newest-first list, which is the most recently
	 * logged-in one. Returns false if there is none.
	 */
	public boolean deleteFacebookAccount(JodoAccount account) {
		List<JodoAccount> accountList = getAccountList();
		for (JodoAccount acc : accountList) {
			if (acc.getOauthType() == JodoAccount.TYPE_FACEBOOK) {
				return deleteAccount(acc);
			}
		}
		return false;
	}

	/**
	 * The match is exact and case-sensitive, and in newest-first order the most recent matching
	 * account wins.
	 */
	public JodoAccount getAccountByLoginName(String userName) {
		if (userName == null) {
			return null;
		}
		try {
			List<JodoAccount> accountList = getAccountList();
			if (accountList == null) {
				return null;
			}

			for (JodoAccount acc : accountList) {
				if (userName.equals(acc.getLoginName())) {
					return acc;
				}
			}
		} catch (Throwable ex) {
		}
		return null;
	}

	public JodoAccount getAccountByOauthId(String oAuthID) {
		if (StringUtils.isEmpty(oAuthID)) {
			return null;
		}
		try {
			List<JodoAccount> accountList = getAccountList();
			if (accountList == null) {
				return null;
			}

			for (JodoAccount acc : accountList) {
				if (oAuthID.equals(acc.getOauthID())) {
					return acc;
				}
			}
		} catch (Throwable ex) {
		}
		return null;
	}

	/**
	 * Never returns null. Keys whose restore fails are skipped, and a throwable partway through
	 * keeps the accounts already collected. For example, keys A (login time 100) and B (login time
	 * 200) give [B, A].
	 */
	public List<JodoAccount> getAccountList() {
		List<JodoAccount> result = new ArrayList<JodoAccount>();
		try {
			if (mSerializableManager != null) {
				String[] keys = mSerializableManager.getKeys();
				if (keys != null) {
					for (String key : keys) {
						JodoAccount account = new JodoAccount(key);
						if (mSerializableManager.restore(account)) {
							if (!SdkConstants.rememberPasswordEnabled) {
								account.setLoginPassword("");
							}
							result.add(account);
						}
					}
				}
			}
		} catch (Throwable ex) {
			if (MetaConfig.instance.isTestMode()) {
				LogUtil.logError(ex);
			}
		}

		sort(result);
		return result;
	}

	/**
	 * Chosen once and then kept, so later saves do not change it. An empty store returns null, and
	 * the next call tries again.
	 */
	public JodoAccount getCurrentAccount() {
		if (mCurrentAccount == null) {
			List<JodoAccount> accountList = getAccountList();
			if (accountList != null && accountList.size() > 0) {
				mCurrentAccount = accountList.get(0);
			}
		}
		return mCurrentAccount;
	}

	public JodoAccount getFacebookAccount() {
		List<JodoAccount> accountList = getAccountList();
		for (JodoAccount acc : accountList) {
			if (acc.getOauthType() == JodoAccount.TYPE_FACEBOOK) {
				return acc;
			}
		}
		return null;
	}

	/**
	 * If the current account is missing or not of the normal type, the newest normal account is
	 * used instead, or null if there is none.
	 */
	public JodoAccount getFirstNormalAccount() {
		JodoAccount account = getCurrentAccount();
		if (account == null || account.getOauthType() != JodoAccount.TYPE_NORMAL) {
			account = null;
			List<JodoAccount> accountList = getNormalAccountList();
			if (accountList.size() > 0) {
				account = accountList.get(0);
			}
		}
		return account;
	}

	public List<JodoAccount> getNormalAccountList() {
		List<JodoAccount> accountList = getAccountList();
		List<JodoAccount> result = new ArrayList<JodoAccount>();
		for (JodoAccount acc : accountList) {
			if (acc.getOauthType() == JodoAccount.TYPE_NORMAL) {
				result.add(acc);
			}
		}
		return result;
	}

	/**
	 * The password is blanked on the caller's own object before storing, so the caller sees the
	 * change too. Any throwable returns false.
	 */
	public boolean saveAccount(JodoAccount account) {
		try {
			if (account != null && !SdkConstants.rememberPasswordEnabled) {
				account.setLoginPassword("");
			}
			return mSerializableManager.put(account);
		} catch (Throwable ex) {
			if (MetaConfig.instance.isTestMode()) {
				LogUtil.logError(ex);
			}
			return false;
		}
	}

	public void setCurrentAccount(JodoAccount acc) {
		mCurrentAccount = acc;
	}
}
