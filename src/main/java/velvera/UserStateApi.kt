/*
 * Fetches the account's current user state from the server and turns the JSON body into a
 * UserState. fetchUserState builds a GET request on the configured base URL and runs it through
 * the client's authenticated execution. The body is parsed only inside the response's result
 * conversion.
 */
package velvera

import okhttp3.Request
import org.json.JSONObject

class UserStateApi(val accountHttpClient: ApiConfig) {

    fun fetchUserState(): AccountResult<UserState> {
        val request = Request.Builder()
            .url(accountHttpClient.baseUrl + "/state")
            .get()
            .build()

        return accountHttpClient.executeAuthenticated(request) { response ->
            response.toResult { body -> parseUserState(JSONObject(body.string())) }
        }
    }

    private fun parseUserState(json: JSONObject): UserState {
        val userId = json.getString("user_id")

        // A var because it is assigned inside the let block; it stays null when the response has
        // no email object.
        var email: UserState.Email? = null
        json.optJSONObject("email")?.let {
            val emailAddress = it.getString("email")
            val isVerified = it.getBoolean("is_verified")
            email = UserState.Email(isVerified, emailAddress)
        }
        val providersJson = json.getJSONArray("providers")

        val providers = mutableListOf<UserState.Provider>()

        // Every provider needs all four fields. updated_at is read with getLong, so updateAt is
        // never null here even though its type allows it.
        for (i in 0 until providersJson.length()) {
            val pj = providersJson.getJSONObject(i)
            providers.add(
                UserState.Provider(
                    pj.getString("provider_user_id"),
                    pj.getString("provider"),
                    pj.getLong("created_at"),
                    pj.getLong("updated_at")
                )
            )
        }

        val status = json.getString("status")
        val deletionCountDownDays = json.getInt("deletion_count_down_days")

        return UserState(userId, email, providers, status, deletionCountDownDays)
    }
}
