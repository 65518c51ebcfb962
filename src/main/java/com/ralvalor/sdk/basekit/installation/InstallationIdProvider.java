package com.ralvalor.sdk.basekit.installation;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * InstallationIdProvider generates an installation id upon instantiation.
 *
 * <p>This id will be generated once, and saved within a shared preference. Calls to {@link
 * #getInstallationId()} will be very cheap. </p>
 */
public class InstallationIdProvider {

  public final String installationId;

  /**
   * Instantiates a new InstallationIdProvider and generates an installation id using the given
   * application.
   *
   * @param app the application
   */
  public InstallationIdProvider(Application app) {
    SharedPreferences sharedPref =
        app.getSharedPreferences("installation_id", Context.MODE_PRIVATE);
    // the id is stored in a shared pref and will be generated only once.
    String id = sharedPref.getString("INSTALLATION_ID_KEY", null);
    if (id != null) {
      this.installationId = id;
    } else {
      this.installationId = UUID.randomUUID().toString();
      sharedPref.edit().putString("INSTALLATION_ID_KEY", installationId).commit();
    }
  }

  /**
   * Retrieves the installation id, previously generated upon instantiation.
   *
   * @return the installationId
   */
  public String getInstallationId() {
    return installationId;
  }
}
