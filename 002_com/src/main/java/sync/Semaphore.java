package sync;

public interface Semaphore {
   void release();

   int availablePermits();

   Object acquire(J6.b continuation);
}
