// Replacement for the outside library's task pool, written from its callers: a ThreadPoolExecutor
// that runs Tasks and keeps its workers alive when a task throws.
package gnnt.MEBS.IPostRepVOToUI.threadpool;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Made by ThreadPoolFactory.
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";

    private final ThreadPoolExecutor mExecutor;

    ThreadPool(ThreadPoolExecutor executor) {
        mExecutor = executor;
    }

    /**
     * Queues the task; one that needs immediate execution gets a thread of its own. Tasks added
     * after exit() are dropped.
     */
    public void addTask(final Task task) {
        if (mExecutor.isShutdown()) {
            GnntLog.w(TAG, "线程池已退出，任务被丢弃：" + task.getClass().getName());
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    GnntLog.e(TAG, "任务执行出错：" + task.getClass().getName() + " " + e);
                }
            }
        };
        if (task.needExecuteImmediate()) {
            new Thread(runnable).start();
        } else {
            mExecutor.execute(runnable);
        }
    }

    /**
     * Accepts no more tasks; queued and running tasks still finish.
     */
    public void exit() {
        mExecutor.shutdown();
    }
}
