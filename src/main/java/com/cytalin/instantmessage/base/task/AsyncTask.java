/*
 * Runs doInBackground on a thread pool through a FutureTask and posts every callback to the main
 * looper. execute sends the task to a serial queue that passes one job at a time to the shared
 * pool; executeOnExecutor accepts any Executor. Each instance runs once: status moves from PENDING
 * to RUNNING when it starts, and to FINISHED after onPostExecute or onCancelled has run on the
 * main thread. cancel sets a flag that suppresses later progress posts and routes the result to
 * onCancelled.
 */
package com.cytalin.instantmessage.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步任务：doInBackground在线程池中执行，onPreExecute、onProgressUpdate、onPostExecute、onCancelled在主线程执行
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /** 并行执行的线程池 */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(4, 16, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(256));

    /** 按提交顺序逐个执行，execute()默认使用 */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Created lazily by getMainHandler and shared by all tasks.
     */
    private static Handler mainHandler;

    private final FutureTask<Result> future;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Status status = Status.PENDING;
    /**
     * Set by executeOnExecutor before the future is submitted; the callable reads it on the pool
     * thread.
     */
    private Params[] params;

    public AsyncTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // The future has already completed, so get() returns at once. After a cancel
                    // it throws CancellationException, and the result stays null.
                    result = get();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the null result is still posted.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // Thrown on the pool thread before postResult, so neither onPostExecute nor
                    // onCancelled runs and status stays RUNNING.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // 已取消
                }
                postResult(result);
            }
        };
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * The default forwards to the no-argument onCancelled, so a subclass can override either one.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set even when future.cancel returns false because the work already finished. A
     * result not yet delivered is then still routed to onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final Status getStatus() {
        return status;
    }

    /**
     * Blocks the caller until doInBackground completes; after a cancel it throws
     * CancellationException.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    /**
     * 在主线程调用
     */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A second call on the same instance throws, whether the task is still running or already
        // finished.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is already "
                    + (status == Status.RUNNING ? "running." : "executed."));
        }
        status = Status.RUNNING;
        // onPreExecute runs on the calling thread before the job is submitted.
        onPreExecute();
        this.params = params;
        exec.execute(future);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // The flag is checked on the worker thread when posting, so an update posted before a
        // cancel is still delivered.
        if (!isCancelled()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postResult(final Result result) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The flag is read on the main thread at delivery time, so a cancel that arrives
                // after doInBackground returns still selects onCancelled.
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                // Becomes FINISHED only after the callback; the field is volatile so other threads
                // see the change.
                status = Status.FINISHED;
            }
        });
    }

    /**
     * Shared by every task started with execute. Each runnable is wrapped so that its finally
     * block submits the next one, which keeps at most one of these jobs in THREAD_POOL_EXECUTOR at
     * a time.
     */
    private static class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        private Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when nothing is active; otherwise the running job's finally
            // block picks up the new entry.
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            // active becomes null once the queue is empty, which lets the next execute restart the
            // chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }
}
