/*
 * Serializes WorkerTasks per instance with a FIFO queue and a current slot, both guarded by the
 * instance lock; each task runs on its own new daemon thread.
 */
package com.common.utils.thread;

import android.util.Log;

import java.util.LinkedList;

/**
 * 每个实例依次在后台线程执行任务：前一个任务调用 done()（或 run() 返回）后才执行下一个。
 */
public class WorkerTaskWipeRepeat {
	private final LinkedList<WorkerTask> pending = new LinkedList<WorkerTask>();
	private WorkerTask current;

	public synchronized void scheduleWorkerTask(WorkerTask task) {
		pending.add(task);
		if (current == null) {
			next();
		}
	}

	public synchronized void done() {
		current = null;
		next();
	}

	private void next() {
		final WorkerTask task = pending.poll();
		current = task;
		if (task == null) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					Log.e("WorkerTaskWipeRepeat", "task failed", e);
				} finally {
					synchronized (WorkerTaskWipeRepeat.this) {
						// The identity check stops a second advance when the task already called
						// done(), which has moved current to the next task or to null.
						if (current == task) {
							done();
						}
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
