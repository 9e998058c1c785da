package com.jalnevik.video.http.constants;

/**
 * The API's addresses. The system property "jalnevik.api.base" sets the server they are on.
 */
public class RequestURL {
    public static final String BASE_URL = System.getProperty("jalnevik.api.base", "http://localhost:8360");

    public static final String LOGIN = BASE_URL + "/api/user/login";
    public static final String LOGIN_GET_LOGIN_ENTRY = BASE_URL + "/api/user/getLoginEntry";
    public static final String GET_MODULE_CONF = BASE_URL + "/api/conf/getModuleConf";
    public static final String ADD_NEW_USER_LIKE_TYPE = BASE_URL + "/api/user/addNewUserLikeType";
}
