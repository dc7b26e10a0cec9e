// Replacement for the outside library's pool factory, written from its callers.
package gnnt.MEBS.IPostRepVOToUI.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {

    /**
     * A pool of corePoolSize to maximumPoolSize daemon threads over the given queue. The third
     * argument (always 100 in the callers) has no meaning the callers show and is not used.
     */
    public static ThreadPool newDynamicThreadPool(int corePoolSize, int maximumPoolSize, int unused,
            long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "ThreadPool");
                thread.setDaemon(true);
                return thread;
            }
        };
        return new ThreadPool(new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, threadFactory));
    }
}
