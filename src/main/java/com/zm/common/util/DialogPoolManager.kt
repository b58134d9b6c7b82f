/*
 * Keeps one DialogPool per string key in a shared map, with every access behind one lock. create
 * returns the existing pool for a key or adds a new one. Both destroy paths call the pool's
 * destroy before removing its entry.
 */
package com.zm.common.util

import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

object DialogPoolManager {
    private val poolMap = HashMap<String, DialogPool>()
    private val lock = ReentrantLock()

    fun create(key: String): DialogPool {
        return lock.lock {
            poolMap.getOrPut(key) { DialogPool() }
        }
    }

    fun destroy(dialogPool: DialogPool) {
        lock.lock {
            // Matches by equals and acts only on the first matching entry; an unknown pool does
            // nothing.
            poolMap.entries.firstOrNull { it.value == dialogPool }?.also {
                destroyPool(dialogPool)
                poolMap.remove(it.key)
            }
        }
    }

    fun destroy(key: String) {
        lock.lock {
            poolMap.remove(key)?.also (::destroyPool)
        }
    }

    private fun destroyPool(dialogPool: DialogPool) {
        dialogPool.destroy()
    }

    /**
     * Unlocks in finally, so an exception from block cannot leave the lock held.
     */
    private inline fun <R> Lock.lock(block: () -> R): R {
        lock()
        try {
            return block()
        } finally {
            unlock()
        }
    }
}
