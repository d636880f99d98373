/*
 * Producer contract with a single entry point, subscribe, which takes the consumer to attach.
 */
package async.reactive;

/** Reactive-streams producer. */
public interface Publisher {
    void subscribe(Subscriber subscriber);
}
