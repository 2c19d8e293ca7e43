/*
 * Marks a resource as succeeded, failed or still loading.
 */
package neu.common.wrapper.repo

/**
 * Status of a resource.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING;

    fun isSuccessful(): Boolean = this== SUCCESS

    fun isLoading(): Boolean = this == LOADING
}
