/*
 * Implements RemoteDataSource on OkHttp. fetchText issues a GET and returns the body text,
 * postJsonToFile posts JSON and streams a 200 or 201 reply into a file through StreamFileWriter,
 * and availability comes from ConnectivityChecker. Requests run synchronously on the caller's
 * thread, and network failures come back as null or false rather than exceptions.
 */
package rendaria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * A remote data source that relies on an OkHttpClient instance.
 */
public class OkHttpDataSource implements RemoteDataSource {

    /**
     * Tells whether the app is online.
     */
    public interface ConnectivityChecker {

        /**
         * Returns true if the app is online.
         */
        boolean isConnected();
    }

    @NonNull
    private final OkHttpClient httpClient;
    @NonNull
    private final StreamFileWriter streamWriter;
    @NonNull
    private final ConnectivityChecker connectivity;
    /**
     * Parsed once per instance and used as the Content-Type of every posted body.
     */
    @NonNull
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Fails fast on any null dependency, so later methods can use the fields without checks.
     */
    public OkHttpDataSource(@NonNull OkHttpClient httpClient,
                            @NonNull StreamFileWriter streamWriter,
                            @NonNull ConnectivityChecker connectivity) {
        NullChecks.requireNonNull(httpClient);
        NullChecks.requireNonNull(streamWriter);
        NullChecks.requireNonNull(connectivity);
        this.httpClient = httpClient;
        this.streamWriter = streamWriter;
        this.connectivity = connectivity;
    }


    /**
     * Blocks on execute. Returns the body text only for a successful (2xx) response that has a
     * body; any other status, a missing body, or an IOException gives null.
     */
    @Nullable
    private String executeRequest(@NonNull Request serviceConfiguration) {
        ResponseBody body = null;
        Response response = null;
        try {
            response = httpClient.newCall(serviceConfiguration).execute();
            // The body is assigned inside the condition so the finally block can close the same
            // object that was read.
            if (response.isSuccessful() && (body = response.body()) != null) {
                return body.string();
            }
            else {
                return null;
            }
        }
        catch (IOException e) {
            return null;
        }
        finally {
            // Runs on every path, including early returns; response and body may still be null
            // here when execute threw.
            StreamUtils.closeQuietly(response, body);
        }
    }

    @Nullable
    @Override
    public String fetchText(@NonNull String url, @NonNull Map<String, String> headers) {
        // No method is set, so the builder sends a GET. An unparsable url makes
        // Request.Builder.url throw IllegalArgumentException before anything is sent, and that
        // exception is not caught here.
        Request assetRequest = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .build();

        return executeRequest(assetRequest);
    }

    @Override
    public boolean isAvailable() {
        // Availability reflects only the ConnectivityChecker; no request is made.
        return connectivity.isConnected();
    }

    @Override
    public boolean postJsonToFile(@NonNull String url, @NonNull Map<String, String> headers, @NonNull JSONObject postData, @NonNull File responseFile) {
        // The JSON is serialized with JSONObject.toString and sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(jsonMediaType, postData.toString());
        final Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .post(body)
                .build();
        Call call = httpClient.newCall(request);
        try {
            // Synchronous call; an IOException here, or from the later closes, is caught below and
            // gives false.
            Response response = call.execute();
            int responseCode = response.code();
            // Only exactly 200 or 201 count as success; for example, 204 falls through, closes the
            // response and returns false.
            if (responseCode == 200 || responseCode == 201) {
                InputStream inputStream = null;
                try {
                    ResponseBody responseBody = response.body();
                    // A success status with no body is treated as failure.
                    if (responseBody == null) {
                        response.close();
                        return false;
                    }
                    inputStream = responseBody.byteStream();
                    // The result is whatever the writer reports for copying the whole stream into
                    // responseFile.
                    return streamWriter.writeStreamToFile(inputStream, responseFile);
                }
                catch (IOException io) {
                    // A failure while reading or writing the stream becomes false.
                    return false;
                }
                finally {
                    // A failing close is reported through the outer catch
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
            // Reached only for statuses other than 200 and 201.
            response.close();
        }
        catch (IOException io) {
            return false;
        }

        // Reached only when the status was neither 200 nor 201.
        return false;
    }
}
