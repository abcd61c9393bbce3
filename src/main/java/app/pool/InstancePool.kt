/*
 * Keeps up to maxSize objects in an array and hands them back last-in, first-out. release adds an
 * object on top if there is room, and returns false when the pool is full. acquire removes the
 * newest object and returns it, or null when the pool is empty.
 */
package app.pool

import androidx.core.util.Pools

open class InstancePool(maxSize: Int) : Pools.Pool<Any> {

    private val items: Array<Any?>
    private var size = 0

    init {
        require(maxSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxSize)
    }

    private fun contains(instance: Any?): Boolean {
        var i = 0
        val size: Int = size
        while (i < size) {
            if (items[i] === instance) return true
            i++
        }
        return false
    }

    override fun release(instance: Any): Boolean {
        // The duplicate check compares by identity (===) and scans every pooled item, so release
        // gets slower as the pool fills.
        check(!contains(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size++] = instance
            return true
        }
        return false
    }

    override fun acquire(): Any? {
        if (size > 0) {
            val result: Any? = items[--size]
            // Clearing the slot means the pool no longer holds a reference to the object it just
            // handed out.
            items[size] = null
            return result
        }
        return null
    }
}
