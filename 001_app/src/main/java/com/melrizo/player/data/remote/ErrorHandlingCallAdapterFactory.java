/*
 * Decorates Retrofit's RxJava 2 call adapters so that a failed request reaches subscribers as a
 * RetrofitException instead of the raw error. For each service method, get asks the stock
 * RxJava2CallAdapterFactory for an adapter and wraps it. adapt then attaches an onErrorResumeNext
 * to whichever reactive type the delegate produced. toRetrofitException sorts the error into HTTP
 * 403, other HTTP, network or unexpected.
 */
package com.melrizo.player.data.remote;

import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.CallAdapter;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.HttpException;

/**
 * Wraps the default call adapter so that its errors are delivered as RetrofitExceptions.
 */
public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    /**
     * The stock RxJava 2 factory that builds the real adapter on each get call.
     */
    private final RxJava2CallAdapterFactory platform = RxJava2CallAdapterFactory.create();

    private ErrorHandlingCallAdapterFactory() {
    }

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    public static CallAdapter.Factory create() {
        return new ErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return new ErrorHandlingCall(retrofit, platform.get(returnType, annotations, retrofit));
    }

    /**
     * A Call Adapter that transforms the errors of the delegate's result into RetrofitExceptions.
     */
    private static class ErrorHandlingCall implements CallAdapter {
        /**
         * Kept so that HTTP errors can convert the error body with this Retrofit's converters.
         */
        private final Retrofit retrofit;
        private final CallAdapter delegate;

        ErrorHandlingCall(Retrofit retrofit, CallAdapter delegate) {
            this.retrofit = retrofit;
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Object adapt(Call call) {
            // The branch is chosen by the adapted result's runtime class. Each branch attaches a
            // mapper that returns an error of that same reactive type, so the stream still fits
            // the method's return type.
            Object target = delegate.adapt(call);
            if (target instanceof Single) {
                return ((Single) delegate.adapt(call))
                        .onErrorResumeNext((io.reactivex.functions.Function) any -> mapFlowableError(any));
            }

            if (target instanceof Observable) {
                return ((Observable) delegate.adapt(call))
                        .onErrorResumeNext((io.reactivex.functions.Function) any -> mapObservableError(any));
            }

            if (target instanceof io.reactivex.Completable) {
                return ((io.reactivex.Completable) delegate.adapt(call))
                        .onErrorResumeNext(throwable -> mapCompletableError((Throwable) throwable));
            }

            if (target instanceof io.reactivex.Flowable) {
                return ((io.reactivex.Flowable) delegate.adapt(call))
                        .onErrorResumeNext((io.reactivex.functions.Function) any -> mapSingleError(any));
            }

            if (target instanceof Maybe) {
                return ((Maybe) delegate.adapt(call))
                        .onErrorResumeNext((io.reactivex.functions.Function) any -> mapMaybeError(any));
            }

            // Any other result is returned unchanged, without error mapping.
            return target;
        }

        /**
         * Each mapper casts the error to Throwable and ends the stream with its RetrofitException
         * form.
         */
        private Object mapFlowableError(Object throwable) {
            return Single.error(toRetrofitException((Throwable) throwable));
        }

        private Object mapObservableError(Object throwable) {
            return Observable.error(toRetrofitException((Throwable) throwable));
        }

        private CompletableSource mapCompletableError(Throwable throwable) {
            return io.reactivex.Completable.error(toRetrofitException(throwable));
        }

        private Object mapSingleError(Object throwable) {
            return io.reactivex.Flowable.error(toRetrofitException((Throwable) throwable));
        }

        private Object mapMaybeError(Object throwable) {
            return Maybe.error(toRetrofitException((Throwable) throwable));
        }

        /**
         * Worked case: an HttpException with code 403 gives HTTP_403_WITH_DATA, with the error
         * body parsed into ErrorResponse; code 500 gives plain HTTP carrying the URL and response,
         * with the body left unparsed.
         */
        private RetrofitException toRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                // The URL passed on is that of the request behind the raw OkHttp response.
                Response response = httpException.response();

                if (httpException.code() == 403) {
                    return RetrofitException.http403Error(response.raw().request().url().toString(), response, retrofit);
                }

                return RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit);
            }
            // An IOException gives NETWORK with no URL or response; any other throwable gives
            // UNEXPECTED, keeping the original as cause.
            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
