// Stand-in for JiGuang's JCollectionAuth: records whether the user allowed the JiGuang SDKs to collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }
}
