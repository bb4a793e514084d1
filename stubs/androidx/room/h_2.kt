// Replacement for an obfuscated neighbour in Room: the database's query and transaction executors
// as coroutine dispatchers.
package androidx.room

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object h_2 {
    /** The query executor's dispatcher. */
    @JvmStatic
    fun a(db: RoomDatabase): CoroutineDispatcher = db.queryExecutor.asCoroutineDispatcher()

    /** The transaction executor's dispatcher. */
    @JvmStatic
    fun b(db: RoomDatabase): CoroutineDispatcher = db.transactionExecutor.asCoroutineDispatcher()
}
