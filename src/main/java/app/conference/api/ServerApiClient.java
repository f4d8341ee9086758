package app.conference.api;

import com.belrolia.data.Servers;

import java.util.concurrent.TimeUnit;

import p.c0;
import p.e0;
import p.g0;
import p.y;
import p.z;

import s.u;

public class ServerApiClient {
    private static y baseUrl;

    private static u retrofit;
    private static c0 httpClient;
    private static int timeoutSeconds = 60;

    static {
        y.a builder = new y.a();
        builder.q("http");
        builder.g(Servers.sharedInstance().httpPubIp);
        builder.m(Servers.sharedInstance().httpPort);
        baseUrl = builder.c();
    }

    public static u getClient() {
        initHttpClient();

        u.b fluentBuilder = new u.b();
        fluentBuilder.c(baseUrl);
        fluentBuilder.f(httpClient);
        fluentBuilder.a(s.z.a.a.f());

        retrofit = fluentBuilder.d();

        return retrofit;
    }

    private static void initHttpClient() {
        c0.a httpBuilder = new c0().B();
        httpBuilder.d(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.I(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.J(timeoutSeconds, TimeUnit.SECONDS);

        // logging interceptor
        p.l0.a loggingInterceptor = new p.l0.a();
        loggingInterceptor.c(p.l0.a.a_2.BODY);
        httpBuilder.a(loggingInterceptor);

        httpBuilder.a(new z() {
            @Override
            public g0 a(z.a chain) {
                e0.a newRequestBuilder = chain.request().h();
                newRequestBuilder.a("Accept", "application/json");
                newRequestBuilder.a("Content-Type", "application/json");
                e0 newRequest = newRequestBuilder.b();

                return chain.a(newRequest);
            }
        });

        httpClient = httpBuilder.b();
    }

}
