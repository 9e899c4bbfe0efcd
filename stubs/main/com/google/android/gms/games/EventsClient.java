// Stand-in for Google Play Games' EventsClient; the project only keeps it.
package com.google.android.gms.games;

public class EventsClient {
}
