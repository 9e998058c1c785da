package com.jalnevik.video.mobilink.topon.bean;

import com.anythink.nativead.api.NativeAd;

/**
 * One list entry. type holds NORMAL_ITEM or AD_ITEM, telling a normal item from one carrying
 * nativeAd.
 */
public class NativeDrawItem {
    public static final int NORMAL_ITEM = 1;
    public static final int AD_ITEM = 2;
    public int type;
    public NativeAd nativeAd;
    public int videoId;
    public int imgId;


    public NativeDrawItem(int type, NativeAd nativeAd, int videoId, int imgId) {
        this.type = type;
        this.nativeAd = nativeAd;
        this.videoId = videoId;
        this.imgId = imgId;
    }
}
