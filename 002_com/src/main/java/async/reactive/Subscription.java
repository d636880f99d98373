package async.reactive;

/** The downstream's handle back to the upstream. */
public interface Subscription {
    /**
     * Asks the upstream for up to n more items to be delivered.
     */
    void request(long n);

    void cancel();
}
