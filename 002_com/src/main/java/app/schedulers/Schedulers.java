package app.schedulers;

import io.reactivex.Scheduler;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;


public abstract class Schedulers {
    static final Scheduler ioScheduler = RxJavaPlugins.initIoScheduler(new IoCallable());
    static final Scheduler singleScheduler = RxJavaPlugins.initSingleScheduler(new SingleCallable());
    static final Scheduler newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());
    static final Scheduler trampolineScheduler = TrampolineScheduler.instance();
    static final Scheduler computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationCallable());

    abstract static class ComputationHolder {
        static final Scheduler a = new ComputationScheduler();
    }

    final static class ComputationCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return ComputationHolder.a;
        }
    }

    abstract static class IoHolder {
        static final Scheduler a = new IoScheduler();
    }

    final static class IoCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return IoHolder.a;
        }
    }

    abstract static class NewThreadHolder {
        static final Scheduler a = new NewThreadScheduler();
    }

    final static class NewThreadCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return NewThreadHolder.a;
        }
    }

    abstract static class SingleHolder {
        static final Scheduler a = new SingleScheduler();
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
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    public static Scheduler newThread() {
        return RxJavaPlugins.onNewThreadScheduler(newThreadScheduler);
    }

    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(singleScheduler);
    }
}
