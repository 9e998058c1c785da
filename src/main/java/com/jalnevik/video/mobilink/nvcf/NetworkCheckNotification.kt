/*
 * Keeps two lists of blocks and runs one list or the other when the system reports a VPN network
 * gained or lost. Nothing fires until register has been called, as MainApplication does at
 * start-up. Callbacks only post to the handler, so no block runs on ConnectivityManager's callback
 * thread.
 */
package com.jalnevik.video.mobilink.nvcf

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper

/**
 * Tells its subscribers, on the main thread, when a VPN network comes up or goes away.
 */
object NetworkCheckNotification {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val connectedBlocks = mutableListOf<() -> Unit>()
    private val disconnectedBlocks = mutableListOf<() -> Unit>()

    private val vpnCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Iterating over a copy lets a block subscribe another block without breaking the
            // loop; the new block runs from the next event.
            mainHandler.post { connectedBlocks.toList().forEach { it() } }
        }

        override fun onLost(network: Network) {
            mainHandler.post { disconnectedBlocks.toList().forEach { it() } }
        }
    }

    /**
     * Starts watching the VPN networks of this context's ConnectivityManager.
     */
    @JvmStatic
    fun register(context: Context) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A default request carries NOT_VPN, which no VPN network has, so it must be removed for
        // the request to match any VPN.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        connectivityManager.registerNetworkCallback(request, vpnCallback)
    }

    /**
     * Blocks are kept for the object's lifetime and each runs once per event, so a block added
     * twice runs twice.
     */
    fun vpnConnectedSubscribe(block: () -> Unit) {
        connectedBlocks.add(block)
    }

    fun vpnDisconnectedSubscribe(block: () -> Unit) {
        disconnectedBlocks.add(block)
    }
}
