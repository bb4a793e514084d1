/*
 * Checks on which thread CoroutinesRoom.execute runs its Callable, against an in-memory Room
 * database with no tables. setUp gives the database single-thread query and transaction executors
 * whose threads are named "query" and "transaction", so a Callable that returns the current
 * thread's name shows where it ran. tearDown closes the database. The tests cover an open
 * transaction on the calling thread, the two executors, a TransactionElement's dispatcher, and the
 * link between cancelling the caller and the CancellationSignal handed to execute.
 */
package app.room.coroutines

import android.os.CancellationSignal
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/** A small in-memory database with no tables; Room finds its implementation by the _Impl name. */
abstract class TestDatabase : RoomDatabase()

class TestDatabase_Impl : TestDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {}
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

                    // As Room's generated helpers do: the database counts as open from here.
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        mDatabase = db
                        internalInitInvalidationTracker(db)
                    }
                }).build()
        )

    /**
     * RoomDatabase declares this method abstract, so a tracker is supplied; it is given no tables
     * to observe.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this)

    /**
     * There are no tables, so there is nothing to clear.
     */
    override fun clearAllTables() {}
}

@RunWith(RobolectricTestRunner::class)
class CoroutinesRoomTest {
    private lateinit var db: TestDatabase

    /**
     * Each call makes a new one-thread executor, and every task on it runs on a thread with the
     * given name.
     */
    private fun named(name: String) = Executors.newSingleThreadExecutor { Thread(it, name) }

    private fun threadName() = Callable { Thread.currentThread().name }

    @Before
    fun setUp() {
        // allowMainThreadQueries lets the first test call beginTransaction directly on the test
        // thread, which Robolectric runs as the main thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TestDatabase::class.java)
            .allowMainThreadQueries()
            .setQueryExecutor(named("query"))
            .setTransactionExecutor(named("transaction"))
            .build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun runsOnTheCallersThreadInsideAnOpenTransaction() {
        // While this thread holds the transaction, both execute overloads must hand back the
        // caller's own Thread object, so the Callable runs in place rather than on either
        // executor.
        db.beginTransaction()
        try {
            val caller = Thread.currentThread()
            assertSame(caller, runBlocking { CoroutinesRoom.execute(db, true, Callable { Thread.currentThread() }) })
            assertSame(caller, runBlocking {
                CoroutinesRoom.execute(db, false, CancellationSignal(), Callable { Thread.currentThread() })
            })
        } finally {
            // This sits in finally so that a failed assertion still ends the transaction before
            // tearDown closes the database.
            db.endTransaction()
        }
    }

    @Test
    fun runsOnRoomsDispatchersOrTheTransactionElements() {
        // With no transaction open, false routes to the query executor and true to the transaction
        // executor, with or without a CancellationSignal.
        assertEquals("query", runBlocking { CoroutinesRoom.execute(db, false, threadName()) })
        assertEquals("transaction", runBlocking { CoroutinesRoom.execute(db, true, threadName()) })
        assertEquals("query", runBlocking { CoroutinesRoom.execute(db, false, CancellationSignal(), threadName()) })
        // A TransactionElement in the context takes precedence even for a false call: its
        // dispatcher's "element" thread runs the Callable.
        val element = TransactionElement(named("element").asCoroutineDispatcher())
        assertEquals("element", runBlocking(element) { CoroutinesRoom.execute(db, false, threadName()) })
    }

    @Test
    fun cancellingTheCallerCancelsTheSignal() {
        // started tells the test that the Callable is running on the query thread; release keeps
        // it blocked there, so the cancel lands mid-call.
        val signal = CancellationSignal()
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        runBlocking {
            val caller = launch(Dispatchers.Default) {
                CoroutinesRoom.execute(db, false, signal, Callable { started.countDown(); release.await(); 1 })
            }
            started.await()
            // cancelAndJoin returns while the Callable is still blocked on release, so the
            // caller's cancellation does not wait for the query thread.
            caller.cancelAndJoin()
        }
        assertTrue(signal.isCanceled)
        // The query thread is unblocked only after the signal has been checked.
        release.countDown()
    }
}
