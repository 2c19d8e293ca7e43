package neu.common.wrapper.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syrotix.baou.helper.common.GsonHolder;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit client: one instance for the base url set by {@link #setBaseUrl(String)},
 * with Gson (GsonHolder's adapters) and RxJava 2 / Call adapters.
 */
public class ApiClient {

    /** System property naming the server that stands in for every *.example host, e.g. http://127.0.0.1:8080 */
    public static final String SERVER_PROPERTY = "baou.server";

    private static String baseUrl = "http://app.example/";
    private static ApiClient instance;

    private final Retrofit retrofit;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(serverRedirect())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // As Retrofit does on a device: callbacks arrive on the main thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getInstance().getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized void setBaseUrl(String url) {
        if (!url.equals(baseUrl)) {
            baseUrl = url;
            instance = null;
        }
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static ApiClient getInstance(Context context) {
        return getInstance();
    }

    public static ApiClient from(Context context) {
        return getInstance();
    }

    public static ApiClient with(Context context) {
        return getInstance();
    }

    public static ApiClient get() {
        return getInstance();
    }

    public static ApiClient getDefault() {
        return getInstance();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T service(Class<T> service) {
        return create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }

    /**
     * When the system property {@value #SERVER_PROPERTY} is set, requests to hosts ending in
     * ".example" go to that server instead (scheme, host and port replaced; path and query kept).
     */
    public static Interceptor serverRedirect() {
        return chain -> {
            Request request = chain.request();
            HttpUrl url = redirect(request.url());
            if (url != request.url()) {
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        };
    }

    /** The url on the server of {@value #SERVER_PROPERTY} for a ".example" host, else the url itself. */
    public static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target != null && url.host().endsWith(".example")) {
            return url.newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
        }
        return url;
    }
}
