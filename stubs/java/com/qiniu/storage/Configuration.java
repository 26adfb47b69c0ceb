// Stand-in for the Qiniu storage client's Configuration, because the storage service (Kodo) is the
// maker's and its server can't be had here. It names the local folder that plays the buckets.
package com.qiniu.storage;

import java.io.File;

public class Configuration {
    /** Each bucket is a sub-folder here (setting appstarter.kodoBucketDir, read at each upload). */
    public File bucketDir() {
        // The Qiniu SDK's Configuration has no bucketDir method.
        return new File(System.getProperty("appstarter.kodoBucketDir",
                new File(System.getProperty("java.io.tmpdir"), "kodo").getPath()));
    }
}
