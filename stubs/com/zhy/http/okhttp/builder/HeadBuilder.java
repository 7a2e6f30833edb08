// Stand-in for okhttputils' HeadBuilder: a HEAD request, params in the query string as for GET.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder {
    @Override
    public RequestCall build() {
        return new RequestCall(requestBuilder(urlWithParams()).head().build());
    }
}
