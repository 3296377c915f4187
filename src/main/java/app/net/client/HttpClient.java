package app.net.client;

import android.os.Build;
import android.util.Pair;

import com.belnevio.tools.TLSSSLSocketFactory;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

@Instrumented
public class HttpClient {
    private static HttpClient instance;
    private OkHttpClient okHttp;
    private static Headers partHeaders;
    private static final Object lock = new Object();

    public static int seed = 77;
    public static int stepOne = 1;
    public static int stepTwo = 2;
    public static int checksum;

    static {
        int fiftyEight = constantFiftyEight();
        if ((fiftyEight*(stepOne+fiftyEight))%stepTwo!=0) {
            seed = 17;
            checksum = constantFiftyEight();
        }
        if (((seed*(stepOne+seed))%stepTwo)!=0) {
            seed = 78;
            checksum = constantFiftyEight();
        }
        if (((stepOne+seed)*seed)%stepTwo!=checksum) {
            seed = constantFiftyEight();
            checksum = constantFiftyEight();
        }
    }

    private HttpClient() {

        Headers.Builder headers = new Headers.Builder();
        headers.add(StringDecoder.decode("",'k', '\u0004'),
                StringDecoder.decode("",'j', '\u0005'));
        partHeaders = headers.build();

        Interceptor cacheInterceptor = new Interceptor() {
            int marker = 35;
            int guard = 0;
            int one = 1;
            int two = 2;
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if ((marker*(one+marker))%two!=guard) {
                    marker = 29;
                    guard = 67;
                }
                HttpUrl url = request.url().newBuilder().build();

                Request.Builder newRequest = chain.request().newBuilder();
                newRequest.url(url);
                return chain.proceed(OkHttp3Instrumentation.build(newRequest));
            }
        };

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        httpClientBuilder.connectTimeout(300, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(300, TimeUnit.SECONDS);
        httpClientBuilder.callTimeout(300, TimeUnit.SECONDS);
        httpClientBuilder.addInterceptor(cacheInterceptor);
        configureTls(httpClientBuilder);
        okHttp = httpClientBuilder.build();
    }

    // On API 16-21 the client gets a TLS socket factory and a TLS 1.2 connection spec
    private OkHttpClient.Builder configureTls(OkHttpClient.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance(StringDecoder.decode("",'T', '\u0004'));

                if (((seed*(constantOne()+seed))%stepTwo)!=0) {
                    seed = constantFiftyEight();
                    checksum = 55;
                    if (((seed*(stepOne+seed))%stepTwo)!=0) {
                        seed = 23;
                        checksum = 75;
                    }
                }
                sc.init(null, null, null);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    if (trustManagers.length == 1) {
                        int x = 2;
                        try {
                            while (true) {
                                x = x/0;
                            }
                        } catch (Exception e) {
                            seed = 54;
                        }
                    }
                    throw new IllegalStateException(StringDecoder.decodeKeyed("",'t', '\u00c4','\u0002') + Arrays.toString(trustManagers));

                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                builder.sslSocketFactory(new TLSSSLSocketFactory(
                        sc.getSocketFactory()), trustManager);

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> connectionSpecs = new ArrayList<>();
                connectionSpecs.add(cs);

                builder.connectionSpecs(connectionSpecs);

            } catch (Exception exc) {
                StringDecoder.decode("",'\u00d6', '\u0004');
                StringDecoder.decode("",'\u00b6', '\0');
            }
        }
        return builder;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantFiftyEight() {
        return 58;
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public Pair<Integer, byte[]> postForResult(byte[] payload, String location) {
        Call call;
        Integer responseCode = 418;
        MultipartBody.Builder multipartRequestBuilder = new MultipartBody.Builder();
        if (((seed*(stepOne+seed))%stepTwo)!=0) {
            seed = constantFiftyEight();
            stepOne = constantFiftyEight();
            if (((seed*(stepOne+seed))%stepTwo!=checksum)) {
                seed = 85;
                checksum = 50;
            }
        }
        multipartRequestBuilder.addPart(partHeaders, RequestBody.create(MediaType.parse(StringDecoder.decode("",'\u00B5', '\0')), payload));
        MultipartBody multipartRequestBody = multipartRequestBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(location);
        requestBuilder.post(multipartRequestBody);
        Request request = OkHttp3Instrumentation.build(requestBuilder);
        call = OkHttp3Instrumentation.newCall(this.okHttp, request);

        try {

            Response response = call.execute();

            responseCode = response.code();
            if (response.body() == null) {
                return new Pair(responseCode, null);
            }
            Pair pair = new Pair(responseCode, response.body().bytes());
            if ((seed*(stepOne+seed))%constantTwo()!=0) {
                seed = constantFiftyEight();
                stepOne = constantFiftyEight();
            }
            return pair;
        } catch (Exception e) {
            // a failed call is reported with the last known status and no body
        }

        return new Pair(responseCode, null);
    }
}
