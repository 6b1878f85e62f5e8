/*
 * Counts finished group-sync steps down on a shared counter and asks the activity to finish the
 * sync when the counter reaches zero.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history

import java.util.concurrent.atomic.AtomicInteger

class SyncCompletionCallback(
        private val activity: HistoryOrderActivityNew,
        private val remaining: AtomicInteger,
        private val onComplete: () -> Unit
) : () -> Unit {
    override fun invoke() {
        countDown()
    }

    fun countDown() {
        val left = remaining.decrementAndGet()
        // Only exactly zero triggers the finish, so extra calls after that do nothing.
        if (left == 0) {
            activity.finishGroupSync(onComplete)
        }
    }
}
