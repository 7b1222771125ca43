package com.ralradex.paysdk.payflow;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds language and country codes plus the texts Reporter fills: dialog_title, rate_message,
 * rate, later and no_thanks.
 */
public final class LocalizedTexts {
	String language;
	String country;
	Map texts;
	public LocalizedTexts(String language, String country) {
		texts = new HashMap();
		this.language = language;
		this.country = country;
	}
}
