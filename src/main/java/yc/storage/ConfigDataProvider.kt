/*
 * Stores one BackgroundConfig as a single row of the configuration table in the shared locator
 * database, and reads it back. saveConfig turns the config into ContentValues with a fixed _id of
 * 1 and writes them with replace, so each save overwrites the one before. loadConfig queries the
 * table and maps the first row through readConfig. Booleans are stored as 0 or 1 integers, and the
 * header map is stored as a JSON object string. getCreateSql gives the table schema that the
 * database helper runs when it creates the database.
 */
package yc.storage

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.geolocation.api.LocatorLogger
import app.geolocation.model.BackgroundConfig
import org.json.JSONObject

/**
 * Data access for background configuration.
 *
 * A single row (id = 1) is stored in the configuration table.
 */
class ConfigDataProvider(context: Context) {

    /**
     * Opened through the helper instance shared by the providers; the first access to
     * writableDatabase runs the helper's onCreate or onUpgrade if needed.
     */
    private val database: SQLiteDatabase =
        LocatorDatabaseHelper.getInstance(context).writableDatabase

    /**
     * Reads the configuration row from the database.
     *
     * Returns null if the configuration table has no row.
     */
    fun loadConfig(): BackgroundConfig? {
        // These names must match getCreateSql and the keys written by toContentValues; _id is not
        // read back.
        val projection = arrayOf(
            "distance_filter",
            "enable_high_accuracy",
            "notification_title",
            "notification_text",
            "interval",
            "fastest_interval",
            "url",
            "http_headers",
            "ignore_fake_locations",
            "current_location_enable_high_accuracy",
            "current_location_timeout",
            "current_location_maximum_age",
            "max_age_locations",
            "max_locations"
        )

        // There is no selection or ordering, because saveConfig always writes _id 1; use closes
        // the cursor even on the early return from inside the block.
        database.query(
            "configuration",
            projection,
            null,
            null,
            null,
            null,
            null
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                return readConfig(cursor)
            }
        }

        return null
    }

    /**
     * Stores (or overwrites) the configuration row with id = 1.
     */
    fun saveConfig(config: BackgroundConfig): Boolean {
        val values = config.toContentValues()
        // replace removes any row with the same _id before inserting. A second save therefore
        // overwrites the first instead of failing on the primary key. The call returns the new row
        // id, or -1 on error.
        val result =
            database.replace("configuration", LocatorDatabaseHelper.NULL_COLUMN, values)
        LocatorLogger.logDebug("ConfigDataProvider save status ${result > -1}")
        return result > -1L
    }

    /**
     * getColumnIndex can return -1 for an unknown name, which the lint check flags; every name
     * read below is in the projection.
     */
    @SuppressLint("Range")
    private fun readConfig(cursor: Cursor): BackgroundConfig {
        val enableHighAccuracy =
            cursor.getInt(cursor.getColumnIndex("enable_high_accuracy")) == 1
        val distanceFilter =
            cursor.getFloat(cursor.getColumnIndex("distance_filter"))
        val interval = cursor.getLong(cursor.getColumnIndex("interval"))
        val fastestInterval =
            cursor.getLong(cursor.getColumnIndex("fastest_interval"))
        val notificationTitle =
            cursor.getString(cursor.getColumnIndex("notification_title"))
        val notificationText =
            cursor.getString(cursor.getColumnIndex("notification_text"))
        val url = cursor.getString(cursor.getColumnIndex("url"))
        // A null column, written when getHttpHeaders returned null, is parsed as an empty object.
        // A config saved without headers therefore loads back with an empty map, not null.
        val headersJson =
            JSONObject(cursor.getString(cursor.getColumnIndex("http_headers")) ?: "{}")
        // Copies each JSON key and its string value into a map that keeps the key order.
        val headers = LinkedHashMap<String, String>().apply {
            for (key in headersJson.keys().asSequence()) {
                put(key, headersJson.getString(key))
            }
        }.toMutableMap()

        // The arguments are positional and must follow the BackgroundConfig constructor order;
        // each 0 or 1 integer becomes a boolean by comparing it with 1.
        return BackgroundConfig(
            enableHighAccuracy,
            distanceFilter,
            interval,
            fastestInterval,
            notificationTitle,
            notificationText,
            url,
            headers,
            cursor.getLong(cursor.getColumnIndex("max_age_locations")),
            cursor.getInt(cursor.getColumnIndex("max_locations")),
            cursor.getInt(cursor.getColumnIndex("ignore_fake_locations")) == 1,
            cursor.getInt(cursor.getColumnIndex("current_location_enable_high_accuracy")) == 1,
            cursor.getLong(cursor.getColumnIndex("current_location_timeout")),
            cursor.getLong(cursor.getColumnIndex("current_location_maximum_age")),
        )
    }

    companion object {

        /**
         * Run by LocatorDatabaseHelper.onCreate; _id is the INTEGER PRIMARY KEY that replace
         * matches on.
         */
        fun getCreateSql(): String {
            return """CREATE TABLE configuration (
_id INTEGER PRIMARY KEY ,
distance_filter REAL ,
enable_high_accuracy INTEGER ,
notification_title TEXT ,
notification_text TEXT ,
interval INTEGER ,
fastest_interval INTEGER ,
url TEXT ,
http_headers TEXT ,
ignore_fake_locations INTEGER ,
current_location_enable_high_accuracy INTEGER ,
current_location_timeout INTEGER ,
current_location_maximum_age INTEGER ,
max_age_locations INTEGER ,
max_locations INTEGER
 )"""
        }
    }

    /**
     * Sets _id to 1 explicitly so that replace always targets the single configuration row; a true
     * flag is stored as 1 and a false one as 0.
     */
    private fun BackgroundConfig.toContentValues(): ContentValues = ContentValues().apply {
        put("_id", 1)
        put("enable_high_accuracy", if (isHighAccuracyEnabled()) 1 else 0)
        put("distance_filter", getDistanceFilter())
        put("interval", getInterval())
        put("fastest_interval", getFastestInterval())
        put("notification_title", getNotificationTitle())
        put("notification_text", getNotificationText())
        put("url", getUrl())
        put("http_headers", getHttpHeaders()?.let { JSONObject(it).toString() })
        put("max_age_locations", getMaxAgeLocations())
        put("ignore_fake_locations", if (isIgnoreFakeLocations()) 1 else 0)
        put("current_location_enable_high_accuracy", if (getCurrentLocationEnableHighAccuracy()) 1 else 0)
        put("current_location_timeout", getCurrentLocationTimeout())
        put("current_location_maximum_age", getCurrentLocationMaximumAge())
        put("max_locations", getMaxLocations())
    }

}
