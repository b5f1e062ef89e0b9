package com.common.utils.thread;

/**
 * 后台执行的一项工作，由 WorkerTaskWipeRepeat 调度。
 */
public abstract class WorkerTask implements Runnable {
}
