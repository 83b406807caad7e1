/*
 * Reports whether the currently active network uses the VPN transport. It returns false when the
 * ConnectivityManager, the active network or its capabilities are unavailable. Reading network
 * state needs the ACCESS_NETWORK_STATE permission.
 */
package com.weltazo.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtil {

    public static boolean isNetworkTransportActive(Context context) {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    // Only TRANSPORT_VPN is checked, so an active Wi-Fi or cellular link without a
                    // VPN returns false.
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            }
        }
        return false;
    }

}
