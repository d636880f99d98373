/*
 * Starts a coroutine from a block that takes a receiver. It builds the raw coroutine with the
 * completion callback, wraps it with the context's interceptor, and then resumes it once so that
 * it runs.
 */
package app.coroutine;

import S6.p;

import T6.i;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class CoroutineStartKt {
  public static final void startCoroutine(p block, Object receiver, Continuation completion) {
    i.f(block, "<this>");
    i.f(completion, "completion");
    Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
    Result.Companion companion = Result.Companion;
    // The first resumeWith call is what begins running the block; completion receives the block's
    // final outcome.
    continuation.resumeWith(Result.b(E6.i.a));
  }
}
