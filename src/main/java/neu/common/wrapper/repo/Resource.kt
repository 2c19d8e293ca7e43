/*
 * Holds a loaded value with its Status and an optional error message. fromResponse maps a Retrofit
 * response to SUCCESS only when the request succeeded with a non-null body, and to ERROR
 * otherwise.
 */
package neu.common.wrapper.repo

import retrofit2.Response

/**
 * A generic class that contains data and status about loading this data.
 */
data class Resource<out T>(val status: Status, val data: T? = null, val errorMessage: String? = null) {
    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data)
        }

        fun <T> error(message: String?): Resource<T> {
            return Resource(Status.ERROR, errorMessage = message)
        }

        fun <T> Response<T>.fromResponse(): Resource<T> {
            // The error body text comes first, with the HTTP status message as the fallback.
            val message: String? = errorBody()?.string() ?: message()
            return if (isSuccessful) {
                val body = body()
                // A successful response with an empty body, such as a 204, still becomes an error.
                if (body != null) {
                    success(body)
                }else{
                    error(message)
                }
            } else {
                error(message)
            }
        }
    }
}
