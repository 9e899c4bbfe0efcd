/*
 * Supplies a Converter backed by one Gson instance: it reads the plugin's payment answer into
 * Response and the verify server's answer into VerifyReceipt, and writes a CommandRequest as JSON.
 */
package com.evvolia.payment.sk;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class ConverterFactory {

	public static Converter getConverter() {
		return new GsonConverter();
	}

	private static class GsonConverter implements Converter {
		private final Gson gson = new Gson();

		@Override
		public Response fromJson(String json) {
			try {
				return gson.fromJson(json, Response.class);
			} catch (JsonParseException e) {
				// Malformed JSON gives null instead of an exception, as does empty input, so
				// callers must check for null.
				return null;
			}
		}

		@Override
		public VerifyReceipt fromJson2VerifyReceipt(String json) {
			try {
				return gson.fromJson(json, VerifyReceipt.class);
			} catch (JsonParseException e) {
				return null;
			}
		}

		@Override
		public String toJson(CommandRequest request) {
			return gson.toJson(request);
		}
	}
}
