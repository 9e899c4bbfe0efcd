package com.evvolia.payment.sk;

/**
 * The payment answer of the T store in-app plugin.
 */
public class Response {
	/**
	 * Gson fills these fields by name, and any field missing from the JSON stays null.
	 */
	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
	}

	/**
	 * Null when the answer has no "result" object. toString handles that case.
	 */
	public Result result;

	@Override
	public String toString() {
		if (result == null) return "result: null";
		return "result: code=" + result.code + " message=" + result.message + " txid=" + result.txid + " receipt=" + result.receipt;
	}
}
