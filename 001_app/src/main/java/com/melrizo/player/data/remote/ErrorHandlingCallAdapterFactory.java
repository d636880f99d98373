package com.melrizo.player.data.remote;

import T5.e_2;
import T5.i_2;
import T5.l_2;
import T5.r_2;

import X7.D_2;
import X7.E_2;
import X7.b_2;
import X7.c_2;

import Y7.g_2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.HttpException;

/**
 * Wraps the default call adapter so that its errors are delivered as RetrofitExceptions.
 */
public class ErrorHandlingCallAdapterFactory extends c_2.a_2 {

    private final g_2 platform = g_2.d();

    private ErrorHandlingCallAdapterFactory() {
    }

    public static c_2.a_2 create() {
        return new ErrorHandlingCallAdapterFactory();
    }

    @Override
    public c_2 a(Type returnType, Annotation[] annotations, E_2 retrofit) {
        return new ErrorHandlingCall(retrofit, platform.a(returnType, annotations, retrofit));
    }

    /**
     * A Call Adapter that transforms the errors of the delegate's result into RetrofitExceptions.
     */
    private static class ErrorHandlingCall implements c_2 {
        private final E_2 retrofit;
        private final c_2 delegate;

        ErrorHandlingCall(E_2 retrofit, c_2 delegate) {
            this.retrofit = retrofit;
            this.delegate = delegate;
        }

        @Override
        public Type a() {
            return delegate.a();
        }

        @Override
        public Object b(b_2 call) {
            Object target = delegate.b(call);
            if (target instanceof r_2) {
                return ((r_2) delegate.b(call))
                        .w(any -> mapFlowableError(any));
            }

            if (target instanceof l_2) {
                return ((l_2) delegate.b(call))
                        .e0(any -> mapObservableError(any));
            }

            if (target instanceof T5.a_2) {
                return ((T5.a_2) delegate.b(call))
                        .n(throwable -> mapCompletableError((Throwable) throwable));
            }

            if (target instanceof T5.g_2) {
                return ((T5.g_2) delegate.b(call))
                        .B(any -> mapSingleError(any));
            }

            if (target instanceof i_2) {
                return ((i_2) delegate.b(call))
                        .d(any -> mapMaybeError(any));
            }

            return target;
        }

        private Object mapFlowableError(Object throwable) {
            return r_2.n(toRetrofitException((Throwable) throwable));
        }

        private Object mapObservableError(Object throwable) {
            return l_2.E(toRetrofitException((Throwable) throwable));
        }

        private e_2 mapCompletableError(Throwable throwable) {
            return T5.a_2.k(toRetrofitException(throwable));
        }

        private Object mapSingleError(Object throwable) {
            return T5.g_2.k(toRetrofitException((Throwable) throwable));
        }

        private Object mapMaybeError(Object throwable) {
            return i_2.b(toRetrofitException((Throwable) throwable));
        }

        private RetrofitException toRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                D_2 response = httpException.c();

                if (httpException.a() == 403) {
                    return RetrofitException.http403Error(response.g().H().i().toString(), response, retrofit);
                }

                return RetrofitException.httpError(response.g().H().i().toString(), response, retrofit);
            }
            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
