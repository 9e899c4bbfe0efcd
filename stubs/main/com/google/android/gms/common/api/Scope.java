// Stand-in for Google Play services' Scope: an OAuth scope the sign-in asks for; the stand-in
// grants every scope, so it keeps nothing of it.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String uri) {
    }
}
