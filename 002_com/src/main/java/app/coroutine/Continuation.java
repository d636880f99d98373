/*
 * Callback through which a suspended computation is resumed, carrying its context.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface Continuation<T> {
  CoroutineContext getContext();

  void resumeWith(Object result);
}
