// Stand-in for Google Play Games' GamesClient; the project only asks for it.
package com.google.android.gms.games;

public class GamesClient {
}
