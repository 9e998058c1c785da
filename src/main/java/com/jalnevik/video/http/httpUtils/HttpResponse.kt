package com.jalnevik.video.http.httpUtils

import com.jalnevik.video.http.HR

/**
 * 表示网络请求返回的基础响应类。
 *
 * @property code 请求响应码。
 * @property msg 请求响应信息。
 * @property data 请求返回获得的数据，类型为 M。
 * @property mLoginFlag 登录标志
 */
data class HttpResponse<M>(
    var code: Int,
    val msg: String?,
    val data: M?,
    val mLoginFlag: Int,
) {
    /**
     * Constructors without a loginFlag default mLoginFlag to 0.
     */
    constructor(hr: HR, data: M) : this(hr.code.toInt(), hr.msg, data = data,0)
    constructor(hr: HR, data: M,loginFlag: Int) : this(hr.code.toInt(), hr.msg, data = data,loginFlag)
    /**
     * No data is passed here, so data is null and readers must handle that.
     */
    constructor(code: Int, msg: String) : this(code, msg, data = null,0)
    constructor(code: Int, msg: String,loginFlag: Int) : this(code, msg, data = null,loginFlag)
}
