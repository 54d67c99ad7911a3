package propsstore

import android.content.Context
import com.telvaren.analytics.model.CommonProps
import kotlinx.serialization.json.Json

/** The analytics common props of the last identify, kept across starts as JSON in preferences. */
object CommonPropsStore {
    private const val KEY = "common_props"

    private fun prefs(context: Context) = context.getSharedPreferences("analytics", Context.MODE_PRIVATE)

    fun load(context: Context): CommonProps? =
        prefs(context).getString(KEY, null)?.let { Json.decodeFromString<CommonProps>(it) }

    fun save(context: Context, props: CommonProps) {
        prefs(context).edit().putString(KEY, Json.encodeToString(props)).apply()
    }
}
