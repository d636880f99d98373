package app.api;

import android.text.TextUtils;

import com.melrizo.player.data.remote.ErrorHandlingCallAdapterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The REST client: OkHttp with JSON headers and a host chosen per call (the {@code @Tag} domain that
 * RestDataDomain picks, else the current domain), Gson, and RxJava2 calls whose errors are RetrofitExceptions.
 */
public final class RestClients {

    private RestClients() {
    }

    public static OkHttpClient okHttpClient(NetworkMonitor monitor) {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new JsonHeaderInterceptor())
                .addInterceptor(new DomainInterceptor(monitor))
                .build();
    }

    /** The base URL only completes relative paths: every call's host comes from DomainInterceptor. */
    public static Retrofit retrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(ErrorHandlingCallAdapterFactory.create())
                .build();
    }

    /** Sends each request to its tagged domain (or the current one) and reports the outcome for failover. */
    static class DomainInterceptor implements Interceptor {
        private final NetworkMonitor monitor;

        DomainInterceptor(NetworkMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String domain = request.tag(String.class);
            if (TextUtils.isEmpty(domain)) {
                domain = monitor.getDomain();
            }
            HttpUrl base = TextUtils.isEmpty(domain) ? null : HttpUrl.parse(domain);
            if (base == null) {
                throw new IOException("No server domain for " + request.url().encodedPath());
            }
            HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            try {
                Response response = chain.proceed(request.newBuilder().url(url).build());
                monitor.reportResult(domain, response.code() < 500);
                return response;
            } catch (IOException e) {
                monitor.reportResult(domain, false);
                throw e;
            }
        }
    }
}
