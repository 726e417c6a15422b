/*
 * Reports whether any network can be used by scanning the networks known to the
 * ConnectivityManager of the given Context. The first network whose state is anything but
 * DISCONNECTED is chosen, and isAvailable asks that network whether it is available.
 */
package com.obdaro.android.mln.radio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetConnectivity {

    private NetworkInfo[] networkInfos;
    private ConnectivityManager connectivityManager;

    public NetConnectivity(Context mContext) {
        this.connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    /**
     * Returns null when every entry is null or DISCONNECTED, including when the list is empty; a
     * CONNECTING entry still counts as a match.
     */
    private NetworkInfo getConnectivity() {

        networkInfos = connectivityManager.getAllNetworkInfo();
        for (int i = 0; i < networkInfos.length; i++) {

            if (networkInfos[i] != null) {
                Log.d("Internet Mode Selected", "Mode : " + i + " : "
                        + networkInfos[i].getState());
                if (networkInfos[i].getState() != NetworkInfo.State.DISCONNECTED) {
                    return networkInfos[i];
                }
            }

        }
        return null;

    }

    /**
     * The null from getConnectivity shows up here as a NullPointerException, which is mapped to
     * false.
     */
    public boolean isAvailable() {
        try {
            return getConnectivity().isAvailable();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
