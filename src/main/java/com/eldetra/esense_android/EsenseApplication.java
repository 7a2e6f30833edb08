package com.eldetra.esense_android;

import android.app.Application;

import com.arialyy.aria.core.Aria;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;

/**
 * Sets up MMKV, XLog and Aria before any screen uses them. Push, one-click login and analytics
 * start later, after the user agrees in LoginActivity.
 */
public class EsenseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WBMMKVManager.initMMKV(this);
        // The file log is what WBFeedbackActivity uploads (/sdcard/xlog/log).
        XLog.init(LogLevel.ALL, new AndroidPrinter(), new FilePrinter.Builder("/sdcard/xlog").fileNameGenerator(new ChangelessFileNameGenerator("log")).build());
        Aria.init(this);
        // System property "esense.server" (e.g. "http://127.0.0.1:8080") points every base URL at one server.
        String server = System.getProperty("esense.server");
        if (server != null && !server.isEmpty()) {
            URLExtension.BASEURL = server;
            URLExtension.COVIDBASEURL = server + "/covid";
            URLExtension.MAILUOBASEURL = server + "/mailuo";
            URLExtension.GENEBASEURL = server + "/gene/";
        }
    }
}
