package com.jalnevik.video.media.video;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

/**
 * The load error policy of the cached media sources: media3's default, retrying a failed load at
 * least minimumLoadableRetryCount times.
 */
@UnstableApi
public class MediaVideoLoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {

    public MediaVideoLoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
        super(minimumLoadableRetryCount);
    }
}
