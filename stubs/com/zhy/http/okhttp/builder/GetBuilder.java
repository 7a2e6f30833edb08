// Stand-in for okhttputils' GetBuilder: a GET with the params appended as a URL-encoded query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    protected Map<String, String> params;

    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(requestBuilder(urlWithParams()).get().build());
    }

    protected String urlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url == null ? "" : url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
                builder.addQueryParameter(text(e.getKey()), text(e.getValue()));
            }
        }
        return builder.build().toString();
    }
}
