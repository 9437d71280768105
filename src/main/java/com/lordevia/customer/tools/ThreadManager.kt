/*
 * Holds one shared, lazily built thread pool for background work.
 */
package com.lordevia.customer.tools

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The pool the Presenter queues every request on.
 */
object ThreadManager {
    private const val THREADS = 5

    /**
     * Daemon threads, so an idle pool never keeps the process alive.
     */
    private val pool: ExecutorService by lazy {
        // Numbers the threads so each one gets a distinct name.
        val count = AtomicInteger()
        // Fixed size: a sixth task waits in the pool's unbounded queue until a thread is free.
        Executors.newFixedThreadPool(THREADS, ThreadFactory { r ->
            val t = Thread(r, "normal-pool-" + count.incrementAndGet())
            t.isDaemon = true
            t
        })
    }

    /**
     * A fixed pool of five threads; tasks run in no guaranteed order relative to each other.
     */
    @JvmStatic
    fun getNormalPool(): ExecutorService {
        return pool
    }
}
