/*
 * Permit contract; acquire takes a coroutine Continuation, availablePermits reports the count.
 */
package sync;

public interface Semaphore {
   void release();

   int availablePermits();

   Object acquire(kotlin.coroutines.Continuation continuation);
}
