package sync;

import h7.z;

import kotlinx.coroutines.sync.MutexImpl;

public abstract class MutexKt {
   private static final z NO_OWNER = new z("NO_OWNER");
   private static final z ALREADY_LOCKED_BY_OWNER = new z("ALREADY_LOCKED_BY_OWNER");
   /**
    * Creates a kotlinx mutex that starts already held when locked is true.
    */
   public static final Mutex Mutex(boolean locked) {
      return new MutexImpl(locked);
   }

   // Default-argument bridge: locked falls back to false when bit 0 of mask is set
   public static Mutex Mutex$default(boolean locked, int mask, Object handler) {
      if ((mask & 1) != 0) {
         locked = false;
      }

      return Mutex(locked);
   }

   public static final z getNO_OWNER() {
      return NO_OWNER;
   }
}
