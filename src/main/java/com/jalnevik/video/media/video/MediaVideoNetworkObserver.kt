/*
 * Holds one shared observer that tracks the current video view. Once subscribed, it forces
 * playback paused while a VPN connection is reported and releases it when the VPN disconnects. The
 * static isForceGlobalPaused flag mirrors that state for code that has no reference to the view.
 * setCurrentMediaView registers the view and startSubscribe adds the callbacks. Events that arrive
 * before a view is set only change the flag.
 */
package com.jalnevik.video.media.video

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi

import com.jalnevik.video.mobilink.nvcf.NetworkCheckNotification

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

@OptIn(UnstableApi::class)
class MediaVideoNetworkObserver private constructor() {

    private var mMediaView: MediaVideoView? = null

    fun getMediaView(): MediaVideoView? = mMediaView

    fun setMediaView(mediaView: MediaVideoView) {
        mMediaView = mediaView
    }

    companion object {

        // Lazily created on first access
        private var instance: MediaVideoNetworkObserver? = null
            get() {
                // The getter builds the observer on its first read, so instance is never null and
                // the !! uses below always succeed.
                if (field == null) {
                    field = MediaVideoNetworkObserver()
                }
                return field
            }

        @JvmField
        var isForceGlobalPaused = false

        fun get(): MediaVideoNetworkObserver {
            return instance!!
        }

        const val CLASS_NAME = "MediaVideoGlobalManager"

        @JvmStatic
        fun setCurrentMediaView(mediaView: MediaVideoView) {
            instance!!.setMediaView(mediaView)
        }

        @JvmStatic
        fun startSubscribe() {
            instance!!.subscribe()
        }
    }

    fun subscribe() {
        NetworkCheckNotification.apply {
            vpnConnectedSubscribe {
                isForceGlobalPaused = true
                // With no registered view, only the global flag changes.
                mMediaView?.setForcePaused(true)
            }
            vpnDisconnectedSubscribe {
                mMediaView?.setForcePaused(false)
                isForceGlobalPaused = false
            }
        }
    }

}
