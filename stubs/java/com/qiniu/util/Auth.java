// Stand-in for the Qiniu storage client's Auth, because the storage service (Kodo) is the maker's
// and its server can't be had here; written from LogFileUploader's calls. It signs upload tokens
// that com.qiniu.storage.UploadManager (also a stand-in) checks.
package com.qiniu.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Auth {
    private final String accessKey;
    private final String secretKey;

    private Auth(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /** An empty access or secret key is refused. */
    public static Auth create(String accessKey, String secretKey) {
        if (accessKey == null || accessKey.isEmpty() || secretKey == null || secretKey.isEmpty()) {
            throw new IllegalArgumentException("empty key");
        }
        return new Auth(accessKey, secretKey);
    }

    /** "accessKey:signature:policy", where the policy names bucket, key and a deadline one hour on. */
    public String uploadToken(String bucket, String key) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        // The policy is newline-joined text here, while the Qiniu SDK encodes a JSON policy with
        // scope and deadline.
        String policy = encode((bucket + "\n" + key + "\n" + deadline).getBytes(StandardCharsets.UTF_8));
        return accessKey + ":" + sign(secretKey, policy) + ":" + policy;
    }

    /** HMAC-SHA1 of data with the secret key, URL-safe Base64. */
    public static String sign(String secretKey, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return encode(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
