package com.jalnevik.video.http.httpUtils;

import com.jalnevik.video.http.HR;

/**
 * isTip true means a fast-request or attack-detected code, with no toast shown.
 */
public interface DisposeDataListener {
    // request success callback
    void onSuccess(HR responseObj);

    // request failed  callback参数 是否已经提示
    void onFailure(HR reasonObj,boolean isTip);
}
