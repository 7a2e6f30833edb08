/*
 * Wraps OkHttpUtils so a caller picks an HTTP verb from NetworkType and a base address by choosing
 * a method, then fires an asynchronous request whose result goes to the given Callback. Each
 * request method joins a URLExtension base address, read at call time, to the relative path,
 * switches on the verb and builds the request. GET, HEAD and form-style POST pass the map to
 * params, while PUT, DELETE and PATCH turn the map into a JSON body through createBody and
 * mapToJson. The header variants add the headers map to every request and, for POST, can send the
 * map as a JSON string instead. The upload methods post one multipart file, or a JSON note body
 * with a note id in the query.
 */
package com.eldetra.esense_android.Manager.NetworkManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 请求方法（异步）：
 1. 直接使用Map<String,String>请求（只满足基础请求情况）：
    这里提供两个方法：
 （1）使用URLExtension的基础URL地址作为统一请求
 NetworkManager.asynchronousRequestByType(NetworkType.NETWORK_TYPE_GET,"/Integral/nccnsub",map,callback);
 （2）使用麦萝的基础URL地址作为统一请求
 NetworkManager.asynchronousMaiLuoRequestByType(NetworkType.NETWORK_TYPE_GET,"/orgApi/checkMyLogin",map,callback);

 2. 需要Header的请求（参数Map可包含嵌套内容）：
 使用麦萝的基础URL地址作为统一请求：asynchronousMaiLuoRequestByHeaders(NetworkType.NETWORK_TYPE_POST,map,"/orgApi/checkMyLogin",dic1,false,callback);
 使用URLExtension的基础URL地址作为统一请求：asynchronousRequestByHeaders(NetworkType.NETWORK_TYPE_POST,map,"/Integral/nccnsub",dic1,false,callback);
 isJson只对post请求有效，为true时以json格式发送参数；

 3. 上传Note：
 （1）将note所有对应的字段参数添加到一个map里面（包含所有对应的字段参数）；
 （2）将请求头添加到一个map里面，并使用uploadNote方法上传；
 4. 上传材料（图片）：
 （1）将图片/文件、请求路径、上传文件名称等作为参数，使用uploadFile上传；
 5. 上传covid collection的材料（图片）：
 （1）将图片/文件、请求路径、上传文件名称等作为参数，使用uploadCovidFile上传；

 响应方法：
 1.异步
     NetworkManager.asynchronousRequestByType(NetworkType.NETWORK_TYPE_GET, URLExtension.getNCCNList, map, new StringCallback() {
 @Override
 public void onError(Call call, Exception e, int id) {

 }
 @Override
 public void onResponse(String response, int id) {

 }

 });
 */
public class NetworkManager {
    /**
     有关HTTP请求的枚举类型
     */
    public enum NetworkType {
        /**
         * Each request method handles all six constants, so its default branch is never reached by
         * a non-null value; a null type throws NullPointerException at the switch.
         */
        NETWORK_TYPE_GET,
        NETWORK_TYPE_POST,
        NETWORK_TYPE_PUT,
        NETWORK_TYPE_HEAD,
        NETWORK_TYPE_DELETE,
        NETWORK_TYPE_PATCH
    }

    /*
    URLExtension.BASEURL + URI
     */
    public static <T> void asynchronousRequestByType(NetworkType type, String URI, Map<String, String> map, Callback callback){
        switch (type) {
            case NETWORK_TYPE_GET:
                // GET and HEAD carry the map as query parameters, while POST below carries it as
                // form fields.
                OkHttpUtils.get().url(URLExtension.BASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_POST:
                OkHttpUtils.post().url(URLExtension.BASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_PUT:
                // PUT, DELETE and PATCH skip params and send the whole map as a Gson-built JSON
                // body with a UTF-8 charset, so an entry "id"->"7" arrives as {"id":"7"}.
                OkHttpUtils.put().url(URLExtension.BASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_HEAD:
                OkHttpUtils.head().url(URLExtension.BASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_DELETE:
                OkHttpUtils.delete().url(URLExtension.BASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_PATCH:
                OkHttpUtils.patch().url(URLExtension.BASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            default:
                break;
        }
    }

    /*
           URLExtension.BASEURL + URI
    */
    public static <T> void asynchronousRequestByHeaders(NetworkType type,Map headers, String URI, Map map, Boolean isJson, Callback callback){
        // Uses the same verb routing as asynchronousRequestByType and adds the headers map to
        // every request. Because the map is raw-typed, the JSON paths can carry nested values.
        switch (type) {
            case NETWORK_TYPE_GET:
                OkHttpUtils.get().headers(headers).url(URLExtension.BASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_POST:
                // isJson is read only for POST. The comparison unboxes it, so it must be non-null
                // here; the other verbs ignore it.
                if (isJson == true) {
                    // JSON mode serializes with fastjson rather than Gson and declares
                    // "application/json" without a charset, unlike createBody.
                    OkHttpUtils.postString().headers(headers).url(URLExtension.BASEURL + URI).content(JSON.toJSONString(map)).mediaType(MediaType.parse("application/json")).build().execute(callback);
                }else {
                    // Form mode sends each entry as a form field, so the map's values need to be
                    // strings here.
                    OkHttpUtils.post().headers(headers).url(URLExtension.BASEURL + URI).params(map).build().execute(callback);
                }
                break;
            case NETWORK_TYPE_PUT:
                OkHttpUtils.put().headers(headers).url(URLExtension.BASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_HEAD:
                OkHttpUtils.head().headers(headers).url(URLExtension.BASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_DELETE:
                OkHttpUtils.delete().headers(headers).url(URLExtension.BASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_PATCH:
                OkHttpUtils.patch().headers(headers).url(URLExtension.BASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            default:
                break;
        }
    }

    /*
    URLExtension.MAILUOBASEURL + URI
     */
    public static <T> void asynchronousMaiLuoRequestByType(NetworkType type, String URI, Map<String, String> map, Callback callback){
        // Same routing as asynchronousRequestByType, but URI is joined to MAILUOBASEURL.
        switch (type) {
            case NETWORK_TYPE_GET:
                OkHttpUtils.get().url(URLExtension.MAILUOBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_POST:
                OkHttpUtils.post().url(URLExtension.MAILUOBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_PUT:
                OkHttpUtils.put().url(URLExtension.MAILUOBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_HEAD:
                OkHttpUtils.head().url(URLExtension.MAILUOBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_DELETE:
                OkHttpUtils.delete().url(URLExtension.MAILUOBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_PATCH:
                OkHttpUtils.patch().url(URLExtension.MAILUOBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            default:
                break;
        }
    }

    /*
           URLExtension.MAILUOBASEURL + URI
    */
    public static <T> void asynchronousMaiLuoRequestByHeaders(NetworkType type,Map headers, String URI, Map map, Boolean isJson, Callback callback){
        // Same as asynchronousRequestByHeaders against MAILUOBASEURL, including the fastjson POST
        // body when isJson is true.
        switch (type) {
            case NETWORK_TYPE_GET:
                OkHttpUtils.get().headers(headers).url(URLExtension.MAILUOBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_POST:
                if (isJson == true) {
                    OkHttpUtils.postString().headers(headers).url(URLExtension.MAILUOBASEURL + URI).content(JSON.toJSONString(map)).mediaType(MediaType.parse("application/json")).build().execute(callback);
                }else {
                    OkHttpUtils.post().headers(headers).url(URLExtension.MAILUOBASEURL + URI).params(map).build().execute(callback);
                }
                break;
            case NETWORK_TYPE_PUT:
                OkHttpUtils.put().headers(headers).url(URLExtension.MAILUOBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_HEAD:
                OkHttpUtils.head().headers(headers).url(URLExtension.MAILUOBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_DELETE:
                OkHttpUtils.delete().headers(headers).url(URLExtension.MAILUOBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_PATCH:
                OkHttpUtils.patch().headers(headers).url(URLExtension.MAILUOBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            default:
                break;
        }
    }

    /*
   URLExtension.COVIDBASEURL + URI
    */
    public static <T> void asynchronousCovidRequestByType(NetworkType type, String URI, Map<String, String> map, Callback callback){
        // Same routing as asynchronousRequestByType, but URI is joined to COVIDBASEURL.
        switch (type) {
            case NETWORK_TYPE_GET:
                OkHttpUtils.get().url(URLExtension.COVIDBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_POST:
                OkHttpUtils.post().url(URLExtension.COVIDBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_PUT:
                OkHttpUtils.put().url(URLExtension.COVIDBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_HEAD:
                OkHttpUtils.head().url(URLExtension.COVIDBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_DELETE:
                OkHttpUtils.delete().url(URLExtension.COVIDBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_PATCH:
                OkHttpUtils.patch().url(URLExtension.COVIDBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            default:
                break;
        }
    }

    /*
           URLExtension.COVIDBASEURL + URI
    */
    public static <T> void asynchronousCovidRequestByHeaders(NetworkType type,Map headers, String URI, Map map, Boolean isJson, Callback callback){
        // Header variant against COVIDBASEURL. As in the other header variants, isJson matters
        // only for POST and must be non-null there.
        switch (type) {
            case NETWORK_TYPE_GET:
                OkHttpUtils.get().headers(headers).url(URLExtension.COVIDBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_POST:
                if (isJson == true) {
                    OkHttpUtils.postString().headers(headers).url(URLExtension.COVIDBASEURL + URI).content(JSON.toJSONString(map)).mediaType(MediaType.parse("application/json")).build().execute(callback);
                }else {
                    OkHttpUtils.post().headers(headers).url(URLExtension.COVIDBASEURL + URI).params(map).build().execute(callback);
                }
                break;
            case NETWORK_TYPE_PUT:
                OkHttpUtils.put().headers(headers).url(URLExtension.COVIDBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_HEAD:
                OkHttpUtils.head().headers(headers).url(URLExtension.COVIDBASEURL + URI).params(map).build().execute(callback);
                break;
            case NETWORK_TYPE_DELETE:
                OkHttpUtils.delete().headers(headers).url(URLExtension.COVIDBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            case NETWORK_TYPE_PATCH:
                OkHttpUtils.patch().headers(headers).url(URLExtension.COVIDBASEURL + URI).requestBody(createBody(map)).build().execute(callback);
                break;
            default:
                break;
        }
    }

    /**
     以表单方式上传文件
     @param callback 上传文件的返回结果
     */
    // 上传covid collection的材料（图片）
    public static <T> void uploadCovidFile(String URI,Map headers,File file,String fileName,String saveName, Callback callback) {
        // The builder is kept in a local only to start the chain. Headers and the file part are
        // added before build(), and execute() runs the upload asynchronously.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(URLExtension.COVIDBASEURL + URI);
        // fileName becomes the form field name and saveName the file name sent to the server. For
        // example, addFile("file", "a.jpg", f) sends a part named "file" whose file name is a.jpg.
        postFormBuilder.headers(headers).addFile(fileName, saveName, file).build().execute(callback);
    }

    // 上传材料（图片）
    public static <T> void uploadFile(String URI,Map headers,File file,String fileName,String saveName, Callback callback) {
        // Identical to uploadCovidFile except that the base is BASEURL.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(URLExtension.BASEURL + URI);
        postFormBuilder.headers(headers).addFile(fileName, saveName, file).build().execute(callback);
    }

    /**
     上传Note
     */
    public static <T> void uploadNote(Map headers,String URL,int noteId,Map bodyMap, Callback callback){
        // 拼接带noteid的请求地址
        String feedbackUploadUrl = URLExtension.BASEURL + URL + "?noteid=" + noteId;
        // noteId is appended as the only query parameter, so URL must not already hold a "?". For
        // example, "/note/update" with 42 becomes BASEURL + "/note/update?noteid=42". The body map
        // is sent as fastjson JSON, so nested values are kept.
        OkHttpUtils.postString().headers(headers).url(feedbackUploadUrl).content(JSON.toJSONString(bodyMap)).mediaType(MediaType.parse("application/json")).build().execute(callback);

    }


    /**
     * Shared by every PUT, DELETE and PATCH branch, including those that pass raw maps from the
     * header variants.
     */
    private static RequestBody createBody(Map<String, String> paramsMap) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mapToJson(paramsMap));
    }

    /**
     * Builds a new Gson per call; an empty map yields "{}" and a null map yields the text "null".
     */
    private static String mapToJson(Map<String, String> map) {
        return new Gson().toJson(map);
    }
}
