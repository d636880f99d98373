package app.schedulers;

import T5.Scheduler;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import n6.RxJavaPlugins;

public abstract class Schedulers {
    static final Scheduler ioScheduler = RxJavaPlugins.h(new IoCallable());
    static final Scheduler singleScheduler = RxJavaPlugins.e(new SingleCallable());
    static final Scheduler newThreadScheduler = RxJavaPlugins.f(new NewThreadCallable());
    static final Scheduler trampolineScheduler = j6.f.e();
    static final Scheduler computationScheduler = RxJavaPlugins.g(new ComputationCallable());

    abstract static class ComputationHolder {
        static final Scheduler a = new j6.c();
    }

    final static class ComputationCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return ComputationHolder.a;
        }
    }

    abstract static class IoHolder {
        static final Scheduler a = new io.reactivex.internal.schedulers.d();
    }

    final static class IoCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return IoHolder.a;
        }
    }

    abstract static class NewThreadHolder {
        static final Scheduler a = new j6.b();
    }

    final static class NewThreadCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return NewThreadHolder.a;
        }
    }

    abstract static class SingleHolder {
        static final Scheduler a = new j6.a_2();
    }

    final static class SingleCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return SingleHolder.a;
        }
    }

    public static Scheduler fromExecutor(final Executor executor) {
        return new ExecutorScheduler(executor, false);
    }

    public static Scheduler io() {
        return RxJavaPlugins.u(ioScheduler);
    }

    public static Scheduler newThread() {
        return RxJavaPlugins.s(newThreadScheduler);
    }

    public static Scheduler single() {
        return RxJavaPlugins.q(singleScheduler);
    }
}
