package app.conference.api;

import android.content.Context;

import com.belrolia.util.Config;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import p.e0;
import p.h0;
import p.z;

import s.h_2;

public class SipApiClient {
    private static s.u retrofit;
    private static p.c0 httpClient;
    private static int timeoutSeconds = 60;

    private static String buildBaseUrl(Context context) {
        String baseUrl = String.format("http://%s:8899/api/", Config.sharedInstance().getSipServerUrl(context));
        return baseUrl;
    }

    public static s.u getRetrofit(Context context) {

        if (httpClient == null) {
            initHttpClient(context);
        }

        if (retrofit == null) {
            s.u.b fluentBuilder = new s.u.b();
            fluentBuilder.b(buildBaseUrl(context));
            fluentBuilder.f(httpClient);
            fluentBuilder.a(new NullOnEmptyConverterFactory());
            fluentBuilder.a(s.z.a.a.f());
            retrofit = fluentBuilder.d();
        }

        return retrofit;
    }

    private static void initHttpClient(Context context) {

        p.c0.a httpBuilder = new p.c0().B();
        httpBuilder.d(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.I(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.J(timeoutSeconds, TimeUnit.SECONDS);

        // logging interceptor
        p.l0.a interceptor = new p.l0.a();
        interceptor.c(p.l0.a.a_2.BASIC);
        httpBuilder.a(interceptor);

        httpBuilder.a(new p.z() {
            @Override
            public p.g0 a(z.a chain) {
                e0.a newRequestBuilder = chain.request().h();
                newRequestBuilder.a("Accept", "application/json");
                newRequestBuilder.a("Content-Type", "application/json");
                e0 newRequest = newRequestBuilder.b();
                return chain.a(newRequest);
            }
        });
        httpClient = httpBuilder.b();
    }

    public static class NullOnEmptyConverterFactory extends h_2.a {

        // null을 처리하는 데 중요한 부분이 바로 이 부분입니다.
        @Override
        public h_2<h0, ?> d(Type type, Annotation[] annotations, s.u retrofit) {
            final h_2<h0, Object> delegate = retrofit.f(this, type, annotations);
            return new h_2<h0, Object>() {
                @Override
                public Object convert(h0 body) throws IOException {
                    if (body.q() == 0) return null;
                    return delegate.convert(body);
                }
            };
        }
    }
}
