/*
 * Lazily builds one shared Retrofit for the SIP server's API on port 8899, using a server address
 * looked up through Config with the given Context. The first call creates the OkHttp client and
 * then the Retrofit, and later calls return the same instance. The Context passed to those later
 * calls is never consulted again. Two converters are chained: an empty-body filter first, then
 * Gson.
 */
package app.conference.api;

import android.content.Context;

import com.belrolia.util.Config;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

import retrofit2.Converter;

public class SipApiClient {
    private static retrofit2.Retrofit retrofit;
    private static okhttp3.OkHttpClient httpClient;
    private static int timeoutSeconds = 60;

    private static String buildBaseUrl(Context context) {
        String baseUrl = String.format("http://%s:8899/api/", Config.sharedInstance().getSipServerUrl(context));
        return baseUrl;
    }

    public static retrofit2.Retrofit getRetrofit(Context context) {

        // Each check is done once per static field, so the address and client fixed by the first
        // call last as long as the loaded class.
        if (httpClient == null) {
            initHttpClient(context);
        }

        if (retrofit == null) {
            retrofit2.Retrofit.Builder fluentBuilder = new retrofit2.Retrofit.Builder();
            fluentBuilder.baseUrl(buildBaseUrl(context));
            fluentBuilder.client(httpClient);
            // Retrofit asks converter factories in the order they were added, so this one must
            // come before Gson to wrap it.
            fluentBuilder.addConverterFactory(new NullOnEmptyConverterFactory());
            fluentBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            retrofit = fluentBuilder.build();
        }

        return retrofit;
    }

    private static void initHttpClient(Context context) {

        okhttp3.OkHttpClient.Builder httpBuilder = new okhttp3.OkHttpClient().newBuilder();
        httpBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        // logging interceptor
        okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();
        interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        httpBuilder.addInterceptor(interceptor);

        httpBuilder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder newRequestBuilder = chain.request().newBuilder();
                newRequestBuilder.addHeader("Accept", "application/json");
                newRequestBuilder.addHeader("Content-Type", "application/json");
                Request newRequest = newRequestBuilder.build();
                return chain.proceed(newRequest);
            }
        });
        httpClient = httpBuilder.build();
    }

    /**
     * Wraps the next response converter so that a body declared empty becomes a null result
     * instead of a parse error.
     */
    public static class NullOnEmptyConverterFactory extends Converter.Factory {

        // null을 처리하는 데 중요한 부분이 바로 이 부분입니다.
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, retrofit2.Retrofit retrofit) {
            // nextResponseBodyConverter skips this factory and returns the next suitable one, here
            // Gson.
            final Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    // contentLength is -1 when the length is unknown, as with chunked replies, so
                    // only an explicit zero length yields null; anything else, including an
                    // unknown length, is still handed to Gson.
                    if (body.contentLength() == 0) return null;
                    return delegate.convert(body);
                }
            };
        }
    }
}
