// Stand-in for Google Play services' Result, the value of a finished call.
package com.google.android.gms.common.api;

public interface Result {
}
