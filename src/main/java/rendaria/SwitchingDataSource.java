/*
 * Routes every RemoteDataSource call to either an assets-backed or a remote source. The choice
 * depends on whether the debug params name an assets configuration folder and is made again on
 * each call, so changing that setting redirects the next call without rebuilding this object.
 * Results are returned unchanged from the chosen source.
 */
package rendaria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Data source that delegates to an assets-backed or remote-backed source based on app settings.
 */
public class SwitchingDataSource implements RemoteDataSource {

    @NonNull
    private final DynamicScreenDebugController settings;
    @NonNull
    private final RemoteDataSource remoteSource;
    @NonNull
    private final RemoteDataSource assetsSource;

    public SwitchingDataSource(@NonNull DynamicScreenDebugController settings,
                               @NonNull RemoteDataSource remoteSource,
                               @NonNull RemoteDataSource assetsSource) {
        NullChecks.requireNonNull(settings);
        NullChecks.requireNonNull(remoteSource);
        NullChecks.requireNonNull(assetsSource);
        this.settings = settings;
        this.remoteSource = remoteSource;
        this.assetsSource = assetsSource;
    }

    /**
     * Only a null folder name selects the remote source; any non-null name selects assets.
     */
    private boolean isAssetsFolderUnset() {
        return settings.getDebugParams().getAssetsDynamicConfigurationFolderName() == null;
    }

    @Nullable
    @Override
    public String fetchText(@NonNull String url, @NonNull Map<String, String> headers) {
        // With no folder set, a fetch of a URL goes to the network source; once a folder name is
        // set, the same call is answered by the assets source.
        return isAssetsFolderUnset() ? remoteSource.fetchText(url, headers) : assetsSource.fetchText(url, headers);
    }

    @Override
    public boolean isAvailable() {
        // Availability is reported by whichever source would currently serve requests.
        return isAssetsFolderUnset() ? remoteSource.isAvailable() : assetsSource.isAvailable();
    }

    @Override
    public boolean postJsonToFile(@NonNull String url, @NonNull Map<String, String> headers, @NonNull JSONObject postData, @NonNull File responseFile) {
        // Posts follow the same routing, so with a folder set the assets source handles the
        // request.
        return isAssetsFolderUnset() ? remoteSource.postJsonToFile(url, headers, postData, responseFile) : assetsSource.postJsonToFile(url, headers, postData, responseFile);
    }
}
