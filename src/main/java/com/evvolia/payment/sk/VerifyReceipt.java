package com.evvolia.payment.sk;

/**
 * The verify server's answer to a receipt, as Converter reads it.
 */
public class VerifyReceipt {
}
