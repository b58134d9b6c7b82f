/*
 * Shows queued dialogs one at a time, lowest priority value first, using a worker thread and a
 * main-looper Handler that share a PriorityQueue guarded by lock. put adds a dialog, and the
 * worker thread posts the queue head as SHOW and then waits on lock. The handler shows that head
 * once its checker allows, retrying every second otherwise. It then polls every second with
 * CHECK_DISMISS until the dialog stops showing, removes it and notifies the thread so it posts the
 * next head. start must run before anything is handled, and destroy stops the cycle.
 */
package com.zm.common.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.annotation.MainThread
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

// 基于优先级的弹框队列，队列第一个检查如果能弹框，其他弹框不显示。保证高优先级一定先显示。
class DialogPool {

    companion object {
        private const val SHOW = 0
        private const val CHECK_DISMISS = 1
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            // Messages are ignored until start has run and after destroy, so stale delayed
            // messages do nothing once the pool is stopped.
            if (msg != null && ::currentThread.isInitialized && currentThread.isInterrupted.not() && stop.get().not()) {
                Timber.tag("DialogPool").d(" code : ${msg.what} msg : ${if (msg.what == SHOW) "SHOW" else "CHECK_DISMISS"}")
                when (msg.what) {
                    // 如果弹框中，间隔一秒检测一次
                    CHECK_DISMISS -> {
                        (msg.obj as? PriorityDialog)?.also { dialog ->
                            if (dialog.isShowing().not()) {
                                // Removing the finished head and notifying wakes the worker
                                // thread, which then peeks and posts SHOW for the next dialog.
                                synchronized(lock) {
                                    Timber.tag("DialogPool").d("dialog remove  = ${dialog.tag}")
                                    queue.remove(dialog)
                                    lock.notify()
                                }
                            } else {
                                Message.obtain().also {
                                    it.obj = dialog
                                    it.what = CHECK_DISMISS
                                }.also {
                                    sendMessageDelayed(it, 1000)
                                }
                            }
                        }
                    }
                    SHOW -> {
                        (msg.obj as? PriorityDialog)?.also { dialog ->
                            synchronized(lock) {
                                // A SHOW can be stale if a dialog with a smaller priority value
                                // became the head meanwhile, so the notify makes the thread post
                                // the current head instead.
                                if (queue.peek() == dialog) {
                                    // 队列中第一个可以弹出弹框，则弹框。弹框完成后，间隔一秒检查一下弹框状态，
                                    if (dialog.checker.check() && dialog.show()) {
                                        Message.obtain().also {
                                            it.obj = dialog
                                            it.what = CHECK_DISMISS
                                        }.also {
                                            sendMessageDelayed(it, 1000)
                                        }
                                    } else {
                                        // 队列中第一个不可以弹出弹框，则延迟 1 秒
                                        Message.obtain().also {
                                            it.obj = dialog
                                            it.what = SHOW
                                        }.also {
                                            sendMessageDelayed(it, 1000)
                                        }
                                    }
                                } else {
                                    lock.notify()
                                }
                            }
                        }
                    }
                }
            } else {
                Timber.tag("DialogPool").d("no handle")
            }
        }
    }
    // 弹框队列，第一个元素弹框完成后第二个元素才能弹框。
    private val queue = PriorityQueue<PriorityDialog>(11, { o1, o2 -> o1.priority - o2.priority })
    /**
     * Guards the queue and is also the monitor the worker thread waits on.
     */
    private val lock = Object()
    private val stop = AtomicBoolean(false)

    class PriorityDialog(
        val dialog: DialogFragment,
        val tag: String,
        val manager: FragmentManager,
        val priority: Int = 0,
        val checker: DialogChecker = object : DialogChecker {
            override fun check(): Boolean = true
        },
    ) {

        internal fun show(): Boolean {
            var shown = false
            // Any exception from show is swallowed, so shown stays false and the handler schedules
            // another try.
            try {
                dialog.show(manager, tag)
                shown = true
                if (dialogShowCallback != {}) {
                    dialogShowCallback()
                }
            } catch (e: Exception) {
            }
            return shown
        }

        var dialogShowCallback: () -> Unit = {}

        /**
         * 弹框已添加、未隐藏且可见时视为正在显示
         */
        internal fun isShowing(): Boolean {
            val fragment = manager.findFragmentByTag(tag)
            // All four conditions must hold. For example, a dialog whose view is null counts as
            // not showing and is removed at the next one-second check.
            return (fragment !== null)
                .and(dialog.isAdded)
                .and(dialog.isHidden.not())
                .and(dialog.view?.visibility == View.VISIBLE)
        }


    }

    fun put(dialog: PriorityDialog) {
        if (stop.get()) return
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = put")
            // Only an empty queue needs a notify, because otherwise the thread has already posted
            // the head and is waiting for it to be dismissed.
            val empty = queue.isEmpty()
            queue.add(dialog)
            if (empty) lock.notify()
        }
    }

    @MainThread
    fun start() {
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = start")
            // On a restart, pending messages and dialogs are dropped, and stop plus notify let the
            // old thread leave its loop.
            if (::currentThread.isInitialized && stop.get().not()) {
                Timber.tag("DialogPool").d("thread = reStart")
                handler.removeCallbacksAndMessages(null)
                queue.clear()
                stop.set(true)
                lock.notify()
            }
            stop.set(false)

            object : Thread() {
                override fun run() {
                    // The identity check ends an old thread after a restart even though stop is
                    // set back to false.
                    while (stop.get().not() && currentThread === this) {
                        synchronized(lock) {
                            queue.peek()?.also { dialog ->
                                Message.obtain().also {
                                    it.obj = dialog
                                    it.what = SHOW
                                }.also {
                                    handler.sendMessage(it)
                                }
                            }
                            Timber.tag("DialogPool").d("thread = $name + size = ${queue.size}")
                            // wait releases lock until a put on an empty queue, a dismissal, or a
                            // stale SHOW notifies it.
                            lock.wait()
                        }
                    }
                }
            }.also { currentThread = it }.also { it.start() }
        }
    }

    fun destroy() {
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = destroy")
            // After this, put returns early until start is called again.
            if (::currentThread.isInitialized && stop.get().not()) {
                handler.removeCallbacksAndMessages(null)
                queue.clear()
                stop.set(true)
                lock.notify()
            }
        }
    }

    /**
     * Assigned only by start, which is why the handler and destroy check isInitialized first.
     */
    private lateinit var currentThread: Thread

}
