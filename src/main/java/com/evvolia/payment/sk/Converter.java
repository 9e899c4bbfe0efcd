/*
 * Declares conversions between JSON text and Response, VerifyReceipt and CommandRequest objects.
 */
package com.evvolia.payment.sk;

public interface Converter {
	Response fromJson(String json);
	VerifyReceipt fromJson2VerifyReceipt(String json);
	String toJson(CommandRequest request);
}
