/*
 * Builds each Retrofit service over its own OkHttp client with one interceptor. The interceptor
 * rewrites every request and, for encrypted services, decrypts every answer before the JSON
 * converter parses it. setEncrypt stores a flag that the synchronized create reads and resets, so
 * setEncrypt(false) followed by create affects exactly that one service. Because each create
 * builds a new OkHttpClient, services share no connection pool. Failures inside the interceptor
 * surface as IOException and so reach the subscriber's onError.
 */
package com.ralbetec.babybus.core.network;

import com.ralbetec.babybus.android.main.converter.JsonConverterFactory;
import com.ralbetec.babybus.android.main.util.EncryptUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Makes the Retrofit services. A service made with encrypt on (the default) sends "encrypt: 1"
 * and gets its answers as EncryptUtils text, decrypted here before Gson reads them. The header
 * entry "dynamic-header:&lt;class&gt;" is replaced by the headers that class makes (getHeaders()).
 * With the system property api.host (host:port) set, every request goes to that host.
 */
public class ApiClient {

    private static final String BASE_URL = "http://api.example/";

    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Consumed by create and true by default.
     */
    private boolean encrypt = true;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Applies to the next create() only; later services are encrypted again.
     */
    public ApiClient setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    /**
     * Synchronized so that reading and resetting the flag cannot interleave with another create.
     * Call setEncrypt right before create on the same thread.
     */
    public synchronized <T> T create(Class<T> service) {
        // Copied into a final local so the interceptor keeps this service's choice after the field
        // is reset.
        final boolean encrypted = encrypt;
        encrypt = true;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        // The header's value names a class that is loaded by reflection.
                        String headerClass = chain.request().header("dynamic-header");
                        if (headerClass != null) {
                            builder.headers(dynamicHeaders(chain.request().headers(), headerClass));
                        }
                        if (encrypted) {
                            builder.header("encrypt", "1");
                        }
                        // The property is read on every request, so it can be set or cleared at
                        // run time. The scheme is forced to http and only the host and port
                        // change, keeping the path and query.
                        String apiHost = System.getProperty("api.host");
                        if (apiHost != null) {
                            // The value must be host or host:port, because HttpUrl.get throws on
                            // text that does not form a URL.
                            HttpUrl url = HttpUrl.get("http://" + apiHost);
                            builder.url(chain.request().url().newBuilder().scheme("http").host(url.host()).port(url.port()).build());
                        }
                        Response response = chain.proceed(builder.build());
                        // Unencrypted services and answers without a body pass through unchanged.
                        if (!encrypted || response.body() == null) {
                            return response;
                        }
                        try {
                            // string() reads the body fully and closes it, so a new body is built
                            // from the decrypted text, keeping the original content type.
                            String body = EncryptUtils.decrypt(response.body().string());
                            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
                        } catch (Exception e) {
                            // Interceptors may throw only IOException, so the failure is wrapped
                            // and reaches the caller's onError.
                            throw new IOException("cannot decrypt the answer", e);
                        }
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /** The request's headers without the dynamic entry, plus the headers the named class makes. */
    private static Headers dynamicHeaders(Headers headers, String headerClass) throws IOException {
        try {
            // The named class needs a public no-argument constructor and a public getHeaders
            // method returning OkHttp Headers.
            Object maker = Class.forName(headerClass).newInstance();
            Headers made = (Headers) maker.getClass().getMethod("getHeaders").invoke(maker);
            // Removing the marker entry means it is never sent; the made headers are added after
            // the request's others.
            return headers.newBuilder().removeAll("dynamic-header").addAll(made).build();
        } catch (Exception e) {
            throw new IOException("cannot make the headers of " + headerClass, e);
        }
    }
}
