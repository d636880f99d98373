package app.api;

import java.util.HashMap;
import java.util.Map;

import okhttp3.D_2;
import okhttp3.F_2;
import okhttp3.y_2;

public class JsonHeaderInterceptor implements y_2 {

    @Override
    public F_2 a(a_2 chain) {
        D_2.a_2 builder = chain.c().g();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        for (Map.Entry<String, String> entry: headers.entrySet())
            builder.a(entry.getKey(), entry.getValue());
        return chain.e(builder.b());
    }
}
