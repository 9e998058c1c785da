/*
 * Kinds of holder click. There is one, REQUEST_RETRY_CLICK, with int code 1.
 */
package com.jalnevik.video.nativeui.holder;

public enum ExceptionClickType {

    REQUEST_RETRY_CLICK(1);

    private final int clickType;

    ExceptionClickType(int type) {
        clickType = type;
    }

    public int getClickType() {
        return clickType;
    }
}
