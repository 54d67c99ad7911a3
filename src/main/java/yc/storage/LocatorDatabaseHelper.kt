/*
 * Manages the locator.db SQLite file through one application-wide SQLiteOpenHelper, which the data
 * providers get from getInstance. When the database is created, it runs the table schemas that
 * LocationDataProvider and ConfigDataProvider supply. On any version change, upward or downward,
 * it drops both tables and recreates them, which discards the stored rows. SQL errors during these
 * steps are logged rather than thrown.
 */
package yc.storage

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.geolocation.api.LocatorLogger

class LocatorDatabaseHelper(context: Context?) : SQLiteOpenHelper(
    /* context = */ context,
    /* name = */ DATABASE_NAME,
    /* factory = */ null,
    /* version = */ DATABASE_VERSION
) {

    companion object {

        /**
         * Synchronized so that concurrent first calls create only one helper; it keeps the
         * application context rather than the caller's context.
         */
        @Synchronized
        fun getInstance(context: Context): LocatorDatabaseHelper {
            if (instance == null) {
                instance = LocatorDatabaseHelper(context.applicationContext)
            }
            return instance!!
        }

        private var instance: LocatorDatabaseHelper? = null
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "locator.db"

        // Passed as nullColumnHack to insert/replace
        const val NULL_COLUMN = "NULLHACK"
    }


    /**
     * Catches SQLException and logs it, so a failing statement lets onCreate go on to the next
     * table.
     */
    private fun SQLiteDatabase.execSafely(sql: String) {
        try {
            LocatorLogger.logDebug("SQLite exec sql $sql")
            execSQL(sql)
        } catch (e: SQLException) {
            LocatorLogger.logError(
                "SQLite error executing sql ${e.message}",
                e
            )
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        LocatorLogger.logDebug("SQLite creating database $DATABASE_NAME")
        db.execSafely(LocationDataProvider.getCreateSql())
        db.execSafely(ConfigDataProvider.getCreateSql())
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSafely("DROP TABLE IF EXISTS location")
        db.execSafely("DROP TABLE IF EXISTS configuration")
        onCreate(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LocatorLogger.logDebug("SQLite upgrading database oldVersion: $oldVersion newVersion: $newVersion")
        // Every upgrade reuses the downgrade path, which ignores the version arguments and
        // rebuilds both tables empty.
        onDowngrade(db, 0, 0)
    }

}
