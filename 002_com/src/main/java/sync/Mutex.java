package sync;

public interface Mutex {
   /**
    * Suspend-style signature: the caller passes its continuation and gets back either the result
    * or a suspension marker.
    */
   Object lock(Object owner, kotlin.coroutines.Continuation continuation);

   boolean tryLock(Object owner);

   boolean isLocked();

   void unlock(Object owner);

   public abstract static class MutexDefaults {
      // Default-argument bridge: owner falls back to null when bit 0 of mask is set
      public static boolean tryLock$default(Mutex mutex, Object owner, int mask, Object handler) {
         // A non-null handler marks a super call, which this bridge rejects. Only direct calls are
         // supported.
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
         } else {
            if ((mask & 1) != 0) {
               owner = null;
            }

            return mutex.tryLock(owner);
         }
      }

      // Default-argument bridge: owner falls back to null when bit 0 of mask is set
      public static void unlock$default(Mutex mutex, Object owner, int mask, Object handler) {
         // Same rule as tryLock: only a null handler is accepted.
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
         } else {
            if ((mask & 1) != 0) {
               owner = null;
            }

            mutex.unlock(owner);
         }
      }
   }
}
