// Stand-in for the maker's DNS library network description (happy-dns NetworkInfo), because that
// library is the maker's own.
package com.qiniu.android.dns;

public class NetworkInfo {
    /** A usable network of no particular kind. */
    public static final NetworkInfo normal = new NetworkInfo();
}
