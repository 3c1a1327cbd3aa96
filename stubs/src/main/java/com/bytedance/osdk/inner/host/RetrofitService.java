// Stand-in for the host SDK's HTTP client: create(Api.class) returns a proxy that, for each @POST method,
// POSTs to domain + "/" + path with the @QueryMap params (plus the host common params when the
// @AddCommonParam argument is true) in the query, off the main thread, and posts the JSON-parsed
// ApiResponse<T> into the LiveData<ApiResponse<T>> it returned.
package com.bytedance.osdk.inner.host;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.osdk.inner.host_api.network.ApiResponse;
import com.bytedance.osdk.inner.host_api.network.IRetrofitService;
import com.bytedance.osdk.inner.host_api.network.OSDKTTNetUtil;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

final class RetrofitService implements IRetrofitService {

    @Override
    public Retrofit getRetrofit(final String domain) {
        return new Retrofit() {
            @Override
            public <T> T create(Class<T> api) {
                return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new ApiHandler(domain, api)));
            }
        };
    }

    private static final class ApiHandler implements InvocationHandler {
        private final String domain;
        private final Class<?> api;

        ApiHandler(String domain, Class<?> api) {
            this.domain = domain;
            this.api = api;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "HTTP proxy for " + api.getName();
                }
            }
            POST post = method.getAnnotation(POST.class);
            if (post == null) {
                throw new UnsupportedOperationException(method + " has no @POST");
            }
            Map<String, String> query = new LinkedHashMap<>();
            boolean addCommon = false;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof QueryMap && args[i] != null) {
                        query.putAll((Map<String, String>) args[i]);
                    } else if (a instanceof AddCommonParam) {
                        addCommon = Boolean.TRUE.equals(args[i]);
                    }
                }
            }
            final String url = domain.replaceAll("/+$", "") + "/" + post.value().replaceAll("^/+", "");
            final Map<String, String> params = addCommon ? OSDKTTNetUtil.genCommonParams(url, query) : query;
            // Return type LiveData<ApiResponse<T>>: the body type is T.
            ParameterizedType liveDataType = (ParameterizedType) method.getGenericReturnType();
            final Type bodyType = ((ParameterizedType) liveDataType.getActualTypeArguments()[0]).getActualTypeArguments()[0];
            final MutableLiveData<ApiResponse<Object>> result = new MutableLiveData<>();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    result.postValue(send(url, params, bodyType));
                }
            }, "host-http");
            thread.setDaemon(true);
            thread.start();
            return result;
        }
    }

    private static ApiResponse<Object> send(String url, Map<String, String> params, Type bodyType) {
        int code = -1;
        try {
            StringBuilder full = new StringBuilder(url);
            char separator = url.indexOf('?') < 0 ? '?' : '&';
            for (Map.Entry<String, String> param : params.entrySet()) {
                full.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(full.toString()).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(0);
                connection.getOutputStream().close();
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in != null ? read(in) : "";
                if (code >= 200 && code < 300) {
                    return new ApiResponse<>(code, new Gson().fromJson(text, bodyType));
                }
                return new ApiResponse<>(code, null);
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return new ApiResponse<>(code, null);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
