/*
 * Builds signed JSON POST requests and hands them to CommonOkHttpClient. Every postRequest
 * overload goes through addPublicParams, which collects device, advertising and storage values
 * into a "public" map and may add the stored user id to the caller's map. It then sorts both maps
 * and, for JSON, adds an MD5 "sig" over them, and RequestBodyUtils wraps the two maps as
 * {"params": ..., "public": ...}. Headers carry the persisted token as Authorization. Overloads
 * without a listener return the Call from CommonOkHttpClient.newCall, while those with a
 * DisposeDataListener go through CommonOkHttpClient.post with the RequestConfig.
 */
package com.jalnevik.video.http;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnevik.video.http.constants.RequestConfig;
import com.jalnevik.video.http.httpUtils.CommonOkHttpClient;
import com.jalnevik.video.http.httpUtils.CommonRequest;
import com.jalnevik.video.http.httpUtils.DisposeDataHandle;
import com.jalnevik.video.http.httpUtils.DisposeDataListener;
import com.jalnevik.video.http.httpUtils.RequestParams;
import com.jalnevik.video.mobilink.CatalystStorage;
import com.jalnevik.video.mobilink.RNStoragePersists;
import com.jalnevik.video.tools.DeviceInfoUtils;
import com.jalnevik.video.tools.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {


    /**
     * These values serve both as the Content-Type header and as the switch key in addPublicParams.
     * The body itself is always serialized as JSON by RequestBodyUtils.
     */
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_FORM_DATA = "multipart/form-data";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    private static final String TAG = "HttpRequest";
    //用来生成签名的密钥
    public static final String APP_SIGN_KEY = "YOUR_APP_SIGN_KEY";

    /**
     * 创建请求头
     */
    private static RequestParams createHeader(Context mContext) {
        RequestParams headers = new RequestParams();
        // If reading the token throws, the exception is swallowed and the headers come back
        // without Authorization. In this overload they also come back without Content-Type.
        try {
            String RNPersistToken = RNStoragePersists.getPersistToken(mContext);
            if (RNPersistToken != null && !RNPersistToken.isEmpty()) {
                headers.put("Authorization", RNPersistToken);
            }
            headers.put("Content-Type", CONTENT_TYPE_JSON);
        } catch (Exception e) {
        }
        return headers;
    }

    private static RequestParams createHeader(Context mContext, String contentType) {
        RequestParams headers = new RequestParams();
        try {
            String RNPersistToken = RNStoragePersists.getPersistToken(mContext);
            if (RNPersistToken != null && !RNPersistToken.isEmpty()) {
                headers.put("Authorization", RNPersistToken);
            }
            // A null or empty contentType leaves Content-Type out of the headers entirely.
            if (contentType != null && !contentType.isEmpty()) {
                headers.put("Content-Type", contentType);
            }
        } catch (Exception e) {
        }
        return headers;
    }

    private static Map<String, Object> getPub() {
        Map<String, Object> pub = new HashMap<>();
        pub.put("version", "1.4.1");
        return pub;
    }

    /**
     * The business params are an empty map and the config is the default one. The body is signed
     * as JSON. This method itself neither enqueues nor executes the returned Call.
     */
    public static okhttp3.Call postRequest(Context context, String url) {
        RequestParams headers = createHeader(context, HttpRequest.CONTENT_TYPE_JSON);
        RequestConfig config = new RequestConfig.Builder().setDefault().build();
        Request request = CommonRequest.createPostRequest(
                url,
                addPublicParams(
                        context,
                        new HashMap<String, Object>(),
                        HttpRequest.CONTENT_TYPE_JSON,
                        config),
                headers
        );
        return CommonOkHttpClient.newCall(request);
    }

    public static okhttp3.Call postRequest(Context context, String url, int timeoutSeconds) {
        Call call = postRequest(context, url);
        // This sets OkHttp's whole-call timeout, so 10 means ten seconds covering the full call,
        // not just a single read.
        call.timeout().timeout(timeoutSeconds, TimeUnit.SECONDS);
        return call;
    }

    /**
     * The caller's map is passed on without copying, so anything addPublicParams inserts shows up
     * in it.
     */
    public static okhttp3.Call postRequest(Context context, String url, Map<String, Object> map) {
        RequestParams headers = createHeader(context, HttpRequest.CONTENT_TYPE_JSON);
        RequestConfig config = new RequestConfig.Builder().setDefault().build();
        Request request = CommonRequest.createPostRequest(url,
                addPublicParams(context, map, HttpRequest.CONTENT_TYPE_JSON, config),
                headers);
        return CommonOkHttpClient.newCall(request);
    }

    public static okhttp3.Call postRequest(Context context, String url, Map<String, Object> map, int timeoutSeconds) {
        Call call = postRequest(context, url, map);
        call.timeout().timeout(timeoutSeconds, TimeUnit.SECONDS);
        return call;
    }

    public static okhttp3.Call postRequest(Context context, String url, Map<String, Object> map, DisposeDataListener disposeDataListener, Class<?> clazz) {
        // Every listener overload delegates to the seven-argument postRequest at the end of the
        // class. Omitted arguments default to an empty map, a default RequestConfig and JSON
        // content.
        return postRequest(context, url, map, disposeDataListener, new RequestConfig.Builder().setDefault().build(), clazz, HttpRequest.CONTENT_TYPE_JSON);
    }

    public static okhttp3.Call postRequest(Context context, String url, Map<String, Object> map, DisposeDataListener disposeDataListener, RequestConfig requestConfig, Class<?> clazz) {
        return postRequest(context, url, map, disposeDataListener, requestConfig, clazz, HttpRequest.CONTENT_TYPE_JSON);
    }

    public static okhttp3.Call postRequest(Context context, String url, DisposeDataListener disposeDataListener, Class<?> clazz, RequestConfig requestConfig) {
        // Unlike the map-taking overload above, the config here comes after the class argument.
        return postRequest(context, url, new HashMap<String, Object>(), disposeDataListener, requestConfig, clazz, HttpRequest.CONTENT_TYPE_JSON);
    }

    public static okhttp3.Call postRequest(Context context, String url, DisposeDataListener disposeDataListener, Class<?> clazz) {
        return postRequest(context, url, new HashMap<String, Object>(), disposeDataListener, new RequestConfig.Builder().setDefault().build(), clazz, HttpRequest.CONTENT_TYPE_JSON);
    }

    /**
     * 添加公共参数
     *
     * @param params      业务相关参数
     * @param requestType 请求类型 application/json | multipart/form-data...
     */
    private static RequestBody addPublicParams(Context context, Map<String, Object> params, @Nullable String requestType, @NonNull RequestConfig requestConfig) {
        // publicParams is built fresh on each request, so nonce and sig never carry over between
        // requests.
        Map<String, Object> publicParams = new HashMap<>();
        // The millisecond timestamp is part of the signed string. Two identical requests made a
        // millisecond apart therefore get different signatures.
        long nonce = System.currentTimeMillis();
        Object processedParams = null;
        Object processedPublicParams = null;

        CatalystStorage catalystStorage = CatalystStorage.getInstance(context);
        String gaId = catalystStorage.getGaId();
        String adId = catalystStorage.getAdId();

        DeviceInfoUtils deviceInfoUtils = new DeviceInfoUtils(context);
        String androidId = deviceInfoUtils.getUniqueIdSync();
        String deviceVersion = deviceInfoUtils.systemVersion;
        String deviceBrand = deviceInfoUtils.brand;
        String systemModel = deviceInfoUtils.model;
        String systemOs = deviceInfoUtils.systemName;
        // The board name is joined to the unique id with a hyphen: board "msm" and id "abc" give
        // "msm-abc".
        String macCode = Build.BOARD + "-" + deviceInfoUtils.getUniqueIdSync();
        Integer platform = deviceInfoUtils.plat;
        String UA = deviceInfoUtils.getUserAgentSync();
        String lang = RNStoragePersists.getPersistLang(context);
        RNStoragePersists.getPersistToken(context);
        String networkType = NetworkUtils.getNetworkType(context);


        publicParams.put("platform", platform);
        publicParams.put("lang", lang);
        publicParams.put("mac_code", macCode);
        publicParams.put("adid", adId);
        publicParams.put("gaid", gaId);
        publicParams.put("idfa", "");
        publicParams.put("nonce", nonce);
        publicParams.put("system_model", systemModel);
        publicParams.put("system_os", systemOs);
        publicParams.put("system_version", deviceVersion);
        publicParams.put("app_version", "1.3.0");
        publicParams.put("network_type", networkType);
        publicParams.put("device_brand_name", deviceBrand);
        publicParams.put("package_name", "com.jalnevik.video.mobilink");
        publicParams.put("android_id", androidId);
        publicParams.put("user_agent", UA);
        publicParams.put("version", "1.3.0");
        publicParams.put("channel", "AND_BRA_GG_001");

        //把用户id加入到请求参数
        Integer userId = RNStoragePersists.getPersistUserId(context);
        // The user id is added only when the config asks for it, the caller has not set user_id
        // and storage holds a value.
        if (requestConfig.getRequestHasUserId()) {
            if (!params.containsKey("user_id") && userId != null) {
                params.put("user_id", userId);
            }
        }


        //根据请求类型=application/json,multipart/formdata 做处理
        if (requestType != null && !requestType.isEmpty() && params != null) {
            // Only JSON bodies get a sig. The form type sorts both maps without signing, and
            // multipart keeps them as given. A null, empty or unlisted type leaves both parts null
            // in the body.
            switch (requestType) {
                case HttpRequest.CONTENT_TYPE_JSON:
                    //生成签名
                    publicParams.remove("sig");

                    // The signed string is sortedPublic + "&" + sortedParams + APP_SIGN_KEY,
                    // hashed to hex MD5. For example, public {a=1,b=2} and params {x=3} give
                    // "a=1&b=2&x=3" followed by the key, and with empty params it is "a=1&b=2&"
                    // plus the key. sig is put into the map only after the string is built, so it
                    // never signs itself.
                    publicParams.put("sig", getMD5Hash(
                            parseSortSign(publicParams) + "&" + parseSortSign(params) + HttpRequest.APP_SIGN_KEY
                    ));

                    // These are TreeMap copies with nested maps sorted as well. The caller's map
                    // is not reordered.
                    processedParams = sortMap(params);
                    processedPublicParams = sortMap(publicParams);

                    break;
                case HttpRequest.CONTENT_TYPE_FORM:
                    processedParams = sortMap(params);
                    processedPublicParams = sortMap(publicParams);
                    break;
                case HttpRequest.CONTENT_TYPE_FORM_DATA:
                    processedParams = params;
                    processedPublicParams = publicParams;
                    break;
                default:
                    break;
            }
        }
        //构建请求
        return new RequestBodyUtils.Builder()
                .addParam("params", processedParams)
                .addParam("public", processedPublicParams)
                .builder();
    }


    // Method to convert Map<String, Object> to RequestBody
    private static RequestBody convertMapToRequestBody(Map<String, Object> map) {
        // Convert each entry to a string representation
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Values are turned into strings with toString(), so a nested map becomes its Map.toString
        // text, not JSON.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().toString();
            bodyBuilder.add(key, value);
        }
        return bodyBuilder.build();
    }

    // Method to convert RequestBody to Map<String, Object>
    private static Map<String, Object> convertRequestBodyToMap(RequestBody requestBody) {
        // Only a FormBody is read; any other RequestBody type gives an empty map. All values come
        // back as Strings, and a repeated field name keeps its last value.
        Map<String, Object> map = new HashMap<>();

        // Check if the request body is of FormBody type
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            // Extract each key-value pair from FormBody
            for (int i = 0; i < formBody.size(); i++) {
                String key = formBody.name(i);
                String value = formBody.value(i);
                map.put(key, value);
            }
        }

        return map;
    }

    // 排序Map
    public static Map<String, Object> sortMap(Map<String, Object> map) {
        // Keys sort in case-sensitive String order, so "B" comes before "a". Nested Map values are
        // copied into new TreeMaps recursively, while lists and arrays are kept as they are. The
        // cast assumes nested maps have String keys.
        Map<String, Object> sortedMap = new TreeMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Map) {
                // 如果value是Map类型，递归排序
                value = sortMap((Map<String, Object>) value);
            }
            sortedMap.put(key, value);
        }
        return sortedMap;
    }

    private static String getMD5Hash(String input) {
        try {
            // Each digest byte becomes two lowercase hex digits, so the result is always 32
            // characters. getBytes() uses the platform default charset, which is UTF-8 on Android,
            // and this matters for non-ASCII values.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    // 将对象转换为 JSON 字符串
    private static String toJson(Object obj) {
        try {
            // On failure the stack trace is printed and "" is returned, so the affected pair signs
            // as the key followed by "=" and nothing else.
            ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds key=value pairs sorted by key and joined with "&". For example, {b=2, a={d=1,c=2}}
     * gives a={"c":2,"d":1}&b=2.
     */
    public static String parseSortSign(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        List<String> list = new ArrayList<>();
        for (String key : keys) {
            Object value = params.get(key);
            // Only the top level of a nested map is re-sorted before Jackson writes it in
            // iteration order; deeper maps keep their own order. A List is neither a Map nor an
            // array, so it signs through toString, such as "[1, 2]".
            if (value instanceof Map) {
                // 如果值是Map类型，则将其转换为JSON字符串
                Map<String, Object> sortedValueMap = new TreeMap<>((Map<String, Object>) value);
                list.add(key + "=" + toJson(sortedValueMap));
            } else if (value.getClass().isArray()) {
                // 如果值是数组类型，则将其转换为JSON字符串
                list.add(key + "=" + toJson(value));
            } else {
                list.add(key + "=" + value.toString());
            }
        }

        return String.join("&", list);
    }

    // 解析数据为"key1=value1&key2=value2"格式
    public static String parseData(Map<String, Object> data) {
        // Null values and values that render empty are skipped. Arrays are joined with
        // commas, Dates become epoch milliseconds, and Maps become JSON. Keys and values are
        // URL-encoded, so {q="a b"} gives "q=a+b" and [1,2] gives "1%2C2". Pair order follows the
        // map's iteration order.
        if (data == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }

            String valueStr;
            // Null elements are skipped without leaving an empty slot, so [1, null, 2] gives
            // "1,2".
            if (value.getClass().isArray()) {
                // 如果值为数组，则将数组元素拼接为字符串
                StringBuilder arrayString = new StringBuilder();
                for (int i = 0; i < Array.getLength(value); i++) {
                    Object item = Array.get(value, i);
                    if (item != null) {
                        if (arrayString.length() > 0) {
                            arrayString.append(",");
                        }
                        arrayString.append(item.toString());
                    }
                }
                valueStr = arrayString.toString();
            } else if (value instanceof Date) {
                // 如果值为时间类型，则转换为时间戳字符串
                Date date = (Date) value;
                valueStr = String.valueOf(date.getTime());
            } else if (value instanceof Map) {
                try {
                    // 如果值为 Map 类型，则将 Map 转换为 JSON 字符串
                    ObjectMapper objectMapper = new ObjectMapper();
                    valueStr = objectMapper.writeValueAsString(value);
                } catch (Exception e) {
                    // 处理 JSON 转换异常
                    e.printStackTrace();
                    valueStr = "";
                }
            } else {
                valueStr = value.toString();
            }
            try {
                // An empty valueStr drops the whole pair, key included. This happens for an
                // all-null array or a failed JSON conversion.
                if (!valueStr.isEmpty()) {
                    // "&" is written only before the second and later kept pairs, so the result
                    // never has a leading or doubled separator.
                    if (result.length() > 0) {
                        result.append("&");
                    }
                    result.append(URLEncoder.encode(key, "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(valueStr, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * strContentType sets the Content-Type header and decides how addPublicParams treats the maps.
     * DisposeDataHandle passes listener and aClass on to CommonOkHttpClient.post together with
     * requestConfig.
     */
    public static Call postRequest(Context context, String url, Map<String, Object> map, DisposeDataListener listener, RequestConfig requestConfig, Class<?> aClass, String strContentType) {
        RequestParams headers = HttpRequest.createHeader(context, strContentType);

        Request request = CommonRequest.createPostRequest(
                url,
                addPublicParams(
                        context,
                        map,
                        strContentType,
                        requestConfig),
                headers
        );

        return CommonOkHttpClient.post(context, request, new DisposeDataHandle(listener, aClass), requestConfig);
    }
}
