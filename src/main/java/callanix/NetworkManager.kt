package callanix

/**
 * Reads the body of a backend answer. [HttpBackendClient] does it over OkHttp and can also post.
 */
interface NetworkManager {
    fun get(url: String, headers: HashMap<String, String>): String
}

typealias BackendClient = NetworkManager

typealias NetworkManagerImpl = HttpBackendClient
