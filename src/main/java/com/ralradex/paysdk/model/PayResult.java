package com.ralradex.paysdk.model;

/**
 * Launch entry of an app as found by AppIconUtil: its label, icon resource and activity class.
 */
public class PayResult {
	private String label;
	private int iconRes;
	private String className;

	/**
	 * Values are stored as given. getMessage returns label and getCode returns iconRes.
	 */
	public PayResult(String label, int iconRes, String className) {
		this.label = label;
		this.iconRes = iconRes;
		this.className = className;
	}

	/**
	 * The app's label.
	 */
	public String getMessage() {
		return label;
	}

	/**
	 * The app's icon resource, the same as getIconRes.
	 */
	public int getCode() {
		return iconRes;
	}

	public int getIconRes() {
		return iconRes;
	}
}
