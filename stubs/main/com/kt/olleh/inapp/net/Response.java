// Stand-in for the KT in-app library's API response, which the project does not read.
package com.kt.olleh.inapp.net;

public class Response {
}
