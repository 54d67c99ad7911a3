/*
 * Persists queued requests in one SQLite table, each row holding the request type's enum name and
 * its data text, ordered by an autoincrement id. enqueue appends, while peekFirst reads and
 * removeFirst deletes the row with the lowest id, so a consumer peeks, handles the request, then
 * removes it. The four table methods are synchronized on this helper, and isEmpty and isLast count
 * through size(), so no two table calls on one instance overlap.
 */
package app.feedback

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import ru.ixrenia.sdk.api.network.entities.QueueData
import ru.ixrenia.sdk.api.network.entities.RequestType

/** The request queue, first in first out, kept in a database so that it outlives the process. */
class RequestQueueDatabase(context: Context) :
    SQLiteOpenHelper(context, "ux_sdk_queue.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE queue (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, data TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    @Synchronized
    fun enqueue(item: QueueData) {
        writableDatabase.insert("queue", null, ContentValues().apply {
            put("type", item.requestType.name)
            put("data", item.data)
        })
    }

    @Synchronized
    fun peekFirst(): QueueData? =
        readableDatabase.rawQuery("SELECT type, data FROM queue ORDER BY id LIMIT 1", null).use {
            // RequestType.valueOf throws IllegalArgumentException if a stored name matches no enum
            // constant; data may come back null because that column allows it.
            if (it.moveToFirst()) QueueData(RequestType.valueOf(it.getString(0)), it.getString(1)) else null
        }

    @Synchronized
    fun removeFirst() {
        // MIN(id) picks the same row peekFirst returns, since both order by id; on an empty table
        // the subquery gives NULL, which matches no row, so nothing is deleted.
        writableDatabase.execSQL("DELETE FROM queue WHERE id = (SELECT MIN(id) FROM queue)")
    }

    @Synchronized
    fun size(): Long = android.database.DatabaseUtils.queryNumEntries(readableDatabase, "queue")

    fun isEmpty() = size() == 0L

    /** Only one request is left. */
    fun isLast() = size() == 1L
}
