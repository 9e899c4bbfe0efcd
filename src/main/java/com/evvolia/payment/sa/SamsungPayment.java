/*
 * Declares an empty public class with no fields or methods.
 */
package com.evvolia.payment.sa;

public class SamsungPayment {

}
