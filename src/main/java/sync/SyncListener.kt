package sync

/**
 * What LocationSyncer reports after it POSTed the stored locations.
 */
interface SyncListener {
    /** 2xx: the rows with these ids reached the server. */
    fun onLocationsSynced(syncedIds: List<Long>)

    /** Any other answer, or no answer. */
    fun onHttpRequestFailed()

    /** 401: the Authorization header is stale. */
    fun onAuthTokenExpired()
}
