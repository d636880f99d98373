/*
 * Immutable set of an access key id, a signature and a long expiry value, all fixed at
 * construction.
 */
package com.melrizo.player.vo;

public class ApiSecure {

    public final String accessKeyId;
    public final String signature;
    public final long expires;

    public ApiSecure(String accessKeyId, String signature, long expires) {
        this.accessKeyId = accessKeyId;
        this.signature = signature;
        this.expires = expires;
    }
}
