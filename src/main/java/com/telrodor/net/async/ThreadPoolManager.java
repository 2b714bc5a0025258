package com.telrodor.net.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One fixed pool of worker threads for the app's background requests.
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private ExecutorService service;

	private ThreadPoolManager() {
		// Daemon threads, so an idle pool does not keep the process alive.
		service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "ThreadPoolManager");
						t.setDaemon(true);
						return t;
					}
				});
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		service.execute(task);
	}
}
