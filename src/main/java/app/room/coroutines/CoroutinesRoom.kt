/*
 * Runs a Room Callable for a suspending caller, either directly when the database is open and
 * already in a transaction, or on a dispatcher chosen for each call. A TransactionElement in the
 * caller's coroutine context supplies that dispatcher, so nested work keeps using it; otherwise
 * h_2.b(db) is used when inTransaction is true and h_2.a(db) when it is false. The second overload
 * also links cancellation of the waiting coroutine to an Android CancellationSignal.
 */
package app.room.coroutines

import android.os.CancellationSignal
import androidx.room.RoomDatabase
import androidx.room.h_2
import compat.CancellationSignalCompat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import java.util.concurrent.Callable

class CoroutinesRoom {
    companion object {

        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            callable: Callable<R>
        ): R {
            // When the database is open and in a transaction, the callable runs on the calling
            // thread with no dispatcher switch.
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }

            // The context element takes precedence, and the inTransaction flag only matters when
            // no TransactionElement is present.
            val context = coroutineContext[TransactionElement]?.dispatcher
                ?: if (inTransaction) h_2.b(db) else h_2.a(db)

            return withContext(context) {
                callable.call()
            }
        }

        @JvmStatic
        suspend fun <R> execute(
            db: RoomDatabase,
            inTransaction: Boolean,
            cancellationSignal: CancellationSignal,
            callable: Callable<R>
        ): R {
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }

            val context = coroutineContext[TransactionElement]?.dispatcher
                ?: if (inTransaction) h_2.b(db) else h_2.a(db)

            // The callable runs in a separately launched job, not in withContext, so that
            // cancelling the caller can cancel both the signal and the job. The result or any
            // throwable reaches the caller through the continuation.
            return suspendCancellableCoroutine { continuation ->
                val job = GlobalScope.launch(context) {
                    try {
                        continuation.resume(callable.call())
                    } catch (exception: Throwable) {
                        continuation.resumeWithException(exception)
                    }
                }

                continuation.invokeOnCancellation {
                    CancellationSignalCompat.cancel(cancellationSignal)
                    job.cancel()
                }
            }
        }
    }
}
