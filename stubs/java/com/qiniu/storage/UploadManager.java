// Stand-in for the Qiniu storage client's UploadManager, because the storage service (Kodo) is the
// maker's and its server can't be had here. put checks the upload token as the server would, with
// the secret of its access key taken from the setting appstarter.kodoKey.<accessKey>, and stores the
// file under its key in the bucket's local folder.
package com.qiniu.storage;

import com.qiniu.http.Response;
import com.qiniu.util.Auth;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Map;

public class UploadManager {
    private final Configuration configuration;

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * This stub ignores params, mime and checkCrc, which the Qiniu SDK sends with the upload.
     */
    public Response put(File file, String key, String token, Map<String, Object> params, String mime,
                        boolean checkCrc) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3) {
            // A refused token gives a failed Response here, where the SDK's put throws
            // QiniuException instead.
            return new Response(401, "bad token");
        }
        String secretKey = System.getProperty("appstarter.kodoKey." + parts[0]);
        if (secretKey == null || !Auth.sign(secretKey, parts[2]).equals(parts[1])) {
            return new Response(401, "bad token signature");
        }
        String[] policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8).split("\n");
        if (policy.length != 3 || !policy[1].equals(key)) {
            return new Response(403, "key not allowed by token");
        }
        if (Long.parseLong(policy[2]) < System.currentTimeMillis() / 1000) {
            return new Response(401, "token expired");
        }
        try {
            File target = new File(new File(configuration.bucketDir(), policy[0]), key);
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new Response(200, null);
        } catch (IOException e) {
            return new Response(599, e.toString());
        }
    }
}
