/*
 * A coroutine context element that carries a dispatcher, which CoroutinesRoom.execute looks up
 * through the Key companion.
 */
package app.room.coroutines

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class TransactionElement(val dispatcher: ContinuationInterceptor) : CoroutineContext.Element {

    override val key: CoroutineContext.Key<TransactionElement>
        get() = Key

    companion object Key : CoroutineContext.Key<TransactionElement>
}
