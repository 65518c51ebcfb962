package rendaria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Interface to fetch data from any source (e.g., remote server or assets folder).
 */
public interface RemoteDataSource {

    /**
     * Get a string body related to an URL with headers.
     *
     * @return the representative string of the response or null if failure.
     */
    @Nullable
    String fetchText(@NonNull String url, @NonNull Map<String, String> headers);


    /**
     * Get boolean indicating if the source is accessible at the moment.
     */
    boolean isAvailable();

    /**
     * Post a JSON object body related to an URL with headers and save resulted file to the parameter source.
     * @param url The url to be called.
     * @param headers The headers to associate to the request.
     * @param postData The json object to be posted in json format.
     * @param responseFile The output file to store the response of the post.
     * @return true if the data have been successfully posted, false otherwise.
     */
    boolean postJsonToFile(@NonNull String url, @NonNull Map<String, String> headers, @NonNull JSONObject postData, @NonNull File responseFile);
}
