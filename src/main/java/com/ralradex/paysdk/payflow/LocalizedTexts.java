/*
 * Holds a language code, a country code and a mutable map of display strings, which Reporter fills
 * with dialog texts keyed by name.
 */
package com.ralradex.paysdk.payflow;

import java.util.HashMap;
import java.util.Map;

public final class LocalizedTexts {
	String language;
	String country;
	Map<String, String> texts;
	public LocalizedTexts(String language, String country) {
		texts = new HashMap<String, String>();
		this.language = language;
		this.country = country;
	}
}
