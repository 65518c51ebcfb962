/*
 * Reports whether the device has internet by tracking callbacks for networks that have the
 * internet capability. Until the first callback arrives, it falls back to the active NetworkInfo.
 * The constructor registers the callback, and the callback then keeps availableNetworks and
 * networkConnected current. isNetworkAvailable trusts that state once callbackReceived is set.
 */
package com.ralvalor.sdk.eventkit;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashSet;
import java.util.Set;

class ConnectivityMonitor implements NetworkAvailability {

  public final ConnectivityManager connectivityManager;
  public boolean callbackReceived = false;
  public boolean networkConnected = false;
  // Networks with internet that are up now; callbacks arrive one at a time on one thread.
  private final Set<Network> availableNetworks = new HashSet<>();

  public ConnectivityMonitor(ConnectivityManager connectivityManager) {
    Precondition.checkNotNull(connectivityManager);
    this.connectivityManager = connectivityManager;
    connectivityManager.registerNetworkCallback(
        new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
        new NetworkStateCallback());
  }

  @Override
  public boolean isNetworkAvailable() {
    // Only onAvailable sets callbackReceived, so until some network has appeared, the legacy
    // active-network query decides.
    if (callbackReceived) {
      return networkConnected;
    }
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }

  public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
      super.onAvailable(network);
      availableNetworks.add(network);
      networkConnected = true;
      callbackReceived = true;
    }

    @Override
    public void onLost(Network network) {
      super.onLost(network);
      availableNetworks.remove(network);
      // Tracking a set rather than a single flag keeps the result true while another network is
      // still up, for example when Wi-Fi is lost but cellular stays available.
      networkConnected = !availableNetworks.isEmpty();
    }
  }
}
