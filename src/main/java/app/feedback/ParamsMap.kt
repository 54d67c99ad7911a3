/*
 * Stores parameters in insertion order; re-adding a key overwrites its value.
 */
package app.feedback

class ParamsMap : ParamsStore {
    override val map = LinkedHashMap<String, String>()

    override fun add(key: String, value: String) {
        map[key] = value
    }

    override fun clear() {
        map.clear()
    }
}
