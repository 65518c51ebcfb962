/*
 * Runs OkHttp requests and turns each response into an AccountResult. A request goes through
 * either the authenticated or the plain client into execute2, which closes the response after the
 * caller's block has read it. The block usually calls toResult, which sends 2xx bodies to a parser
 * and reads other bodies as the service's JSON error.
 */
package velvera

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal fun <T> ApiConfig.executeAuthenticated(
    request: Request,
    block: (Response) -> AccountResult<T>
): AccountResult<T> {
    return authHttpClient.execute2(request, block)
}

internal fun <T> ApiConfig.executeRaw(
    request: Request,
    block: (Response) -> AccountResult<T>
): AccountResult<T> {
    return httpClient.execute2(request, block)
}

internal fun <T> OkHttpClient.execute2(
    request: Request,
    block: (Response) -> AccountResult<T>
): AccountResult<T> {
    // Exceptions from the call, from reading the body or from block all end up here as an UNKNOWN
    // ApiError.
    return try {
        newCall(request)
            .execute()
            .use(block)
    } catch (ex: Exception) {
        ApiError(
            AccountStatus.UNKNOWN,
            ApiError.DEFAULT_KIND,
            "${"Something happened during the request: "}${ex.message}"
        )
    }
}

/**
 * A missing body yields an ApiError with the HTTP status and DEFAULT_KIND. A 2xx body is handed to
 * block; any other body is read as the service's error.
 */
internal fun <T> Response.toResult(block: (ResponseBody) -> T): AccountResult<T> {
    return if (body != null) {
        // For example, a 404 whose body is {"message":"m","kind":"k"} becomes
        // ApiError(fromCode(404), "k", "m").
        if (code in 200..299) {
            toValueResult(block = block)
        } else {
            toErrorResult()
        }
    } else {
        ApiError(
            AccountStatus.fromCode(code),
            ApiError.DEFAULT_KIND,
            "Response is not successful or response body is null"
        )
    }
}

internal fun Response.toUnitResult(): AccountResult<Unit> {
    return toResult { discardBody(it) }
}

// Successful responses of this kind carry no payload to parse.
private fun discardBody(body: ResponseBody) {
}

private fun <T> Response.toErrorResult(): ApiError<T> {
    // A body that is not JSON, or has no "message" or "kind" string, turns into an UNKNOWN error
    // here instead of keeping the HTTP status.
    return try {
        val jsonBody = body!!
            .string()
            .let(::JSONObject)

        ApiError(
            AccountStatus.fromCode(code),
            message = jsonBody.getString("message"),
            kind = jsonBody.getString("kind")
        )
    } catch (ex: Exception) {
        ApiError(
            AccountStatus.UNKNOWN,
            ApiError.DEFAULT_KIND,
            "${"Something happened during the request: "}${ex.message}"
        )
    }
}

/**
 * An exception thrown by block is not caught here, so it reaches execute2's catch.
 */
private inline fun <T> Response.toValueResult(block: (ResponseBody) -> T): Success<T> {
    return Success(
        AccountStatus.fromCode(code),
        block(body!!)
    )
}
