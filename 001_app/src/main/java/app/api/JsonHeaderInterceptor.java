/*
 * OkHttp interceptor that adds a Content-Type application/json header to each request and
 * continues the chain with the rebuilt request.
 */
package app.api;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

public class JsonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws java.io.IOException {
        Request.Builder builder = chain.request().newBuilder();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        // addHeader appends, so an existing Content-Type stays.
        for (Map.Entry<String, String> entry: headers.entrySet())
            builder.addHeader(entry.getKey(), entry.getValue());
        return chain.proceed(builder.build());
    }
}
