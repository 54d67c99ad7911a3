/*
 * Keeps collected BackgroundLocation fixes in the location table as a bounded buffer and returns
 * them as ServerLocation objects. save inserts rows while the count is under maxLocations. Once
 * the cap is reached, it deletes the oldest rows by time and inserts the new one inside a single
 * transaction. loadLocations reads every stored row, and removeByIds or clear delete rows
 * afterwards.
 */
package yc.storage

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.telvaren.locator.data.networkAccessPoints.model.LocationData
import com.telvaren.locator.data.rest.ServerLocation
import app.geolocation.api.LocatorLogger
import app.geolocation.model.BackgroundLocation

class LocationDataProvider(context: Context) {

    companion object {
        fun getCreateSql(): String {
            return """CREATE TABLE location (
_id INTEGER PRIMARY KEY ,
latitude REAL ,
longitude REAL ,
time INTEGER ,
has_mock INTEGER ,
provider TEXT ,
speed REAL ,
location_data TEXT
 )"""
        }
    }
    private val database: SQLiteDatabase = LocatorDatabaseHelper.getInstance(context).writableDatabase

    /**
     * _id is left out so that SQLite assigns a new rowid; location_data stays null when the fix
     * carries no extra data.
     */
    private fun BackgroundLocation.toContentValues(): ContentValues = ContentValues().apply {
        put("latitude", latitude)
        put("longitude", longitude)
        put("time", time)
        put("has_mock", if (mockGpsDetected) 1 else 0)
        put("provider", provider.value)
        put("speed", speed)
        put(
            "location_data",
            locationData?.let { data -> LocationData.encodeToString(data) })
    }

    /**
     * Returns every stored row in no stated order and with no limit; an empty table yields an
     * empty list.
     */
    fun loadLocations(): List<ServerLocation> {
        val projection = arrayOf(
            "_id",
            "latitude",
            "longitude",
            "time",
            "has_mock",
            "provider",
            "speed",
            "location_data"
        )

        return ArrayList<ServerLocation>().apply {
            database.query(
                "location",
                projection,
                null,
                null,
                null,
                null,
                null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    add(ServerLocation.fromCursor(cursor))
                }
            }
        }.also {
            LocatorLogger.logDebug("LocationDataProvider getLocationsToSync ${it.size} items")
        }
    }

    fun clear() {
        LocatorLogger.logDebug("LocationDataProvider remove all collected locations")
        database.delete("location", null, null)
    }

    fun removeByIds(ids: List<Long>) {
        LocatorLogger.logDebug("LocationDataProvider removeByIds ${ids.size} items")
        // The ids are joined into the SQL text, so [3, 7] gives _id IN (3,7); an empty list gives
        // _id IN (), which SQLite accepts and which matches no row.
        database.delete(
            "location",
            "_id IN (${
                ids.joinToString(
                    separator = ","
                )
            })",
            null
        )
    }

    fun save(location: BackgroundLocation, maxLocations: Int): Boolean {
        LocatorLogger.logDebug("LocationDataProvider save $location with max $maxLocations")
        // A cap of zero or less stores nothing and returns false.
        if (maxLocations <= 0) {
            return false
        }

        val records =
            DatabaseUtils.queryNumEntries(database, "location")

        // Below the cap this is a plain insert, reported as true when insert returns a row id
        // rather than -1.
        if (records < maxLocations) {
            val inserted = database.insert(
                "location",
                LocatorDatabaseHelper.NULL_COLUMN,
                location.toContentValues()
            ).also {
                LocatorLogger.logDebug("LocationDataProvider save inserted status ${it > -1}")
            }
            return inserted > -1L
        } else {
            // The delete and the insert commit together; if either throws, endTransaction runs
            // without setTransactionSuccessful and both are rolled back.
            database.beginTransactionNonExclusive()
            // Frees room for exactly one row. For example, 12 rows with a cap of 10 deletes 3,
            // leaving 9, and the insert brings the count back to 10.
            val rowsToDelete: Long = records - maxLocations + 1
            try {
                // The subquery picks the rows with the smallest time values, so the oldest fixes
                // go first.
                database.execSQL(
                    "DELETE FROM location \nWHERE _id IN (\nSELECT _id FROM location \nORDER BY time \nLIMIT ?)",
                    arrayOf<Any>(rowsToDelete)
                )
                val inserted = database.insert(
                    "location",
                    LocatorDatabaseHelper.NULL_COLUMN,
                    location.toContentValues()
                )

                // This is marked successful whatever the insert returned, so the deletions still
                // commit when insert reports -1.
                database.setTransactionSuccessful()
                LocatorLogger.logDebug("LocationDataProvider save with removed $rowsToDelete items, inserted status ${inserted > -1}")
                return inserted > -1L

            } finally {
                database.endTransaction()
            }
        }
    }
}
