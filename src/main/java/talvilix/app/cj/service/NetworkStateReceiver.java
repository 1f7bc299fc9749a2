/*
 * Receives connectivity broadcasts and checks the active network through ConnectivityManager. It
 * then calls either networkAvailable or networkUnavailable on each registered listener, in the
 * order the listeners were added.
 */
package talvilix.app.cj.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners whether a network is connected, on every connectivity broadcast.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();
        void networkUnavailable();
    }

    /**
     * Adding the same listener twice makes it hear each broadcast twice.
     */
    private final List<NetworkStateReceiverListener> mListeners = new ArrayList<>();

    public void addListener(NetworkStateReceiverListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, as in airplane mode, gives null and counts as disconnected, and so
        // does a network that is still connecting.
        boolean connected = networkInfo != null && networkInfo.isConnected();

        for (NetworkStateReceiverListener listener : mListeners) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
