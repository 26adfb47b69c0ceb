// Stand-in for the Qiniu storage client's Response, because the storage service (Kodo) is the
// maker's and its server can't be had here.
package com.qiniu.http;

public class Response {
    public final int statusCode;
    /** Why the request failed; null when it succeeded. */
    public final String error;

    public Response(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
