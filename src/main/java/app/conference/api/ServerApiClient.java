/*
 * Builds Retrofit clients for plain http to the address and port held in the Servers singleton,
 * with Gson conversion, full body logging and JSON headers added to every request. The host and
 * port are read once, when the class is loaded, so later changes to Servers are not seen.
 * getClient must build the HTTP client before the Retrofit that wraps it. Each call replaces both
 * static instances with new ones.
 */
package app.conference.api;

import com.belrolia.data.Servers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import retrofit2.Retrofit;

public class ServerApiClient {
    private static HttpUrl baseUrl;

    private static Retrofit retrofit;
    private static OkHttpClient httpClient;
    private static int timeoutSeconds = 60;

    static {
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("http");
        // Read during class initialisation; a null or malformed value makes that initialisation
        // fail, and every later use of the class then fails too.
        builder.host(Servers.sharedInstance().httpPubIp);
        builder.port(Servers.sharedInstance().httpPort);
        baseUrl = builder.build();
    }

    /**
     * Unlike the lazily cached client in SipApiClient, this builds a fresh OkHttp client and
     * Retrofit on every call.
     */
    public static Retrofit getClient() {
        initHttpClient();

        Retrofit.Builder fluentBuilder = new Retrofit.Builder();
        fluentBuilder.baseUrl(baseUrl);
        fluentBuilder.client(httpClient);
        fluentBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());

        retrofit = fluentBuilder.build();

        return retrofit;
    }

    private static void initHttpClient() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder();
        httpBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        // logging interceptor
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        // BODY logs headers and complete request and response bodies, so each body is buffered in
        // memory to be printed.
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        httpBuilder.addInterceptor(loggingInterceptor);

        // Appends the JSON Accept and Content-Type headers to each request after the logging
        // interceptor has seen it.
        httpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                Request.Builder newRequestBuilder = chain.request().newBuilder();
                newRequestBuilder.addHeader("Accept", "application/json");
                newRequestBuilder.addHeader("Content-Type", "application/json");
                Request newRequest = newRequestBuilder.build();

                return chain.proceed(newRequest);
            }
        });

        httpClient = httpBuilder.build();
    }

}
