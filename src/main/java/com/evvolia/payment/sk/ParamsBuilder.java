package com.evvolia.payment.sk;

/**
 * Builds the plugin's payment request, "key=value" pairs joined by '&'.
 */
public class ParamsBuilder {
	private final StringBuilder params = new StringBuilder();

	/**
	 * Pairs are joined as given, without encoding. Example: put("a","1").put("b","2") builds
	 * "a=1&b=2".
	 */
	public ParamsBuilder put(String key, String value) {
		if (params.length() > 0) params.append('&');
		params.append(key).append('=').append(value);
		return this;
	}

	public String build() {
		return params.toString();
	}
}
