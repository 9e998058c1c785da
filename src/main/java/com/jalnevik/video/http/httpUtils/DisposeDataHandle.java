/*
 * Bundles the listener for one request with an optional class or source string. Each constructor
 * sets the listener and at most one of the other two, leaving the rest null; CommonJsonCallback
 * reads only mListener.
 */
package com.jalnevik.video.http.httpUtils;

public class DisposeDataHandle {
    public DisposeDataListener mListener;
    public Class<?> mClass = null;
    public String mSource = null;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }

    public DisposeDataHandle(DisposeDataListener listener, String source) {
        this.mListener = listener;
        this.mSource = source;
    }
}
