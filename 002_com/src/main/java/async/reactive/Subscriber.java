/*
 * Consumer contract of four callbacks: the subscription handoff, each item, an error, and
 * completion.
 */
package async.reactive;

/** Reactive-streams consumer. */
public interface Subscriber {
    void onSubscribe(Subscription subscription);

    void onNext(Object o);

    void onError(Throwable t);

    void onComplete();
}
