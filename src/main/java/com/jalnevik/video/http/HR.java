package com.jalnevik.video.http;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

/**
 * The API's answer: {"code": ..., "msg": ..., "data": ...}. A code of 0 is success (see
 * RequestResult).
 */
public class HR {
    private long code;
    private String msg;
    private Object data;

    public HR() {
    }

    public HR(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Turns data into the given class; null when the answer has no data.
     */
    public <T> T parseObject(Class<T> clazz) {
        if (data == null) {
            return null;
        }
        return JSON.parseObject(JSON.toJSONString(data), clazz);
    }

    @NonNull
    @Override
    public String toString() {
        return "HR{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
