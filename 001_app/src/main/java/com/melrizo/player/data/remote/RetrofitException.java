package com.melrizo.player.data.remote;

import retrofit2.Response;
import retrofit2.Retrofit;

import com.melrizo.player.vo.ErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

/**
 * Wraps call failures with their kind and, for HTTP errors, the response and URL. For NETWORK and
 * UNEXPECTED kinds, url, response and retrofit are all null.
 */
public class RetrofitException extends RuntimeException {
    private final String url;

    private ErrorResponse errorResponse;

    private final Response response;

    private final Kind kind;

    private final Retrofit retrofit;

    private RetrofitException(String message, String url, Response response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    /**
     * A body that cannot be converted leaves errorResponse null without throwing.
     */
    private void parseErrorBody() {
        if (response != null && response.errorBody() != null) {
            try {
                errorResponse = (ErrorResponse) convertBody(ErrorResponse.class);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Exception for HTTP errors.
     */
    static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        // Message is the status code and reason phrase, for example "404 Not Found". When the
        // server sends no reason phrase, it is just the code and a space.
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    static RetrofitException http403Error(String url, Response response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        RetrofitException retrofitException = new RetrofitException(message, url, response, Kind.HTTP_403_WITH_DATA, null, retrofit);
        // The error body is read here, when the exception is built. Because OkHttp response bodies
        // can be read only once, 403 callers should read getErrorResponse instead of calling
        // convertBody again.
        retrofitException.parseErrorBody();
        return retrofitException;
    }

    /**
     * Exception for I/O errors.
     */
    static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    /**
     * Exception for unexpected errors.
     */
    static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    /**
     * Converts the error body of the response to the given {@link Class}.
     */
    public Object convertBody(Class bodyClass) throws IOException {
        // This check also guards the null retrofit of NETWORK and UNEXPECTED exceptions, which
        // return null here.
        if (response != null && response.errorBody() != null) {
            return retrofit.responseBodyConverter(bodyClass, new Annotation[0]).convert(response.errorBody());
        }
        return null;
    }

    /**
     * Non-null only for HTTP_403_WITH_DATA, and only when the body converted successfully.
     */
    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public Kind getKind() {
        return kind;
    }

    /** Identifies the event kind which triggered a {@link RetrofitException}. */
    public enum Kind {
        /** An {@link IOException} occurred while communicating to the server. */
        NETWORK,
        /** A non-200 HTTP status code was received from the server. */
        HTTP,
        //Server return 403 error with data
        HTTP_403_WITH_DATA,

        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED
    }
}
