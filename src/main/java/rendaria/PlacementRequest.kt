package rendaria

/**
 * One request of the app to show a placement: its key, a unique id, and when it was made (ms).
 * Two requests are equal when all three are.
 */
data class PlacementRequest(
    val requestId: String,
    val placementKey: String,
    val timestamp: Long
)
