/*
 * Checked error that ends device registration after repeated UUID collisions; it keeps the raw
 * identifiers in fields but puts only their shortened hashes in its message.
 */
package com.melrizo.player.data;

public class UuidCollisionExhaustedException extends Exception {
    private final String lastUuid;
    private final String foreignId;

    public UuidCollisionExhaustedException(String lastUuid, String foreignId) {
        super("UUID collision could not be resolved after retries; lastUuidHash=" + RequestProxy.hashForLog(lastUuid) + " foreignIdHash=" + RequestProxy.hashForLog(foreignId));
        this.lastUuid = lastUuid;
        this.foreignId = foreignId;
    }
}
