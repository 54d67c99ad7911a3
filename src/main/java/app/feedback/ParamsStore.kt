package app.feedback

/** User properties sent with a campaign's answers (ParamsMap). */
interface ParamsStore {
    val map: Map<String, String>
    fun add(key: String, value: String)
    fun clear()
}
