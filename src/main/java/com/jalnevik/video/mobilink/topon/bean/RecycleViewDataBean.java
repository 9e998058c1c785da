/*
 * Public-field holder pairing an int dataType, which has two constants defined for it, with a
 * NativeAd and a text content.
 */
package com.jalnevik.video.mobilink.topon.bean;

import com.anythink.nativead.api.NativeAd;

public class RecycleViewDataBean {
    public static final int NORMAL_DATA_TYPE = 1;
    public static final int AD_DATA_TYPE = 2;
    public int dataType;
    public NativeAd nativeAd;
    public String content;

}
