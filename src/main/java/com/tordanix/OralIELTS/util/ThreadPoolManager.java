/*
 * Shares one cached thread pool app-wide through a lazily built singleton. Callables have their
 * futures kept so cancle() can interrupt them. Runnables are not tracked and stop only through
 * shutdownNow.
 */
package com.tordanix.OralIELTS.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理器
 */
public class ThreadPoolManager {
	// 任务集合
	private List<Future<String>> futures;
	private ExecutorService executorService;
	private static ThreadPoolManager poolManager;

	private ThreadPoolManager() {
		futures = new ArrayList<Future<String>>();
		executorService = Executors.newCachedThreadPool();
	}

	public static ThreadPoolManager getInstance() {
		if (poolManager == null) {
			poolManager = new ThreadPoolManager();
		}
		return poolManager;
	}

	public void addExecutor(Callable<String> callable) {
		Future<String> future = executorService.submit(callable);
		futures.add(future);
	}

	public void addExecutor(Runnable runnable) {
		executorService.execute(runnable);

	}

	/**
	 * stop ThreadPool
	 */
	public void cancle() {
		if (futures.size() > 0) {
			for (Future<String> future : futures) {
				future.cancel(true);
			}
		}
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
		}
		// Clearing the singleton makes the next getInstance() build a new pool, because the old
		// one is shut down.
		poolManager = null;
	}

}
