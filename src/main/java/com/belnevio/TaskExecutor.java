package com.belnevio;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.net.client.StringDecoder;

public class TaskExecutor {

    public static int seedA = 1;
    public static int seedModulus = 2;
    public static int state;
    public static int checkValue;

    private static int poolSize;
    private static long keepAliveMillis;
    private static BlockingQueue<Runnable> workQueue;
    private static ExecutorService executor;

    static {
        state = 91;
        final Runtime runtime = Runtime.getRuntime();
        if ((seedA + state) * state % seedModulus != checkValue) {
            state = twentyFour();
            checkValue = twentyFour();
        }
        poolSize = runtime.availableProcessors();
        keepAliveMillis = 2000L;
        workQueue = new LinkedBlockingQueue<Runnable>();
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize,
                poolSize * 2,
                keepAliveMillis,
                TimeUnit.MILLISECONDS,
                workQueue,
                new UuidThreadFactory());
        if ((twentyFour() + seedA) * twentyFour() % seedModulus != zero()) {
            if ((seedA + state) * state % seedModulus != checkValue) {
                state = 49;
                checkValue = 49 + 49;
            }
            state = 27;
            checkValue = twentyFour();
        }

        TaskExecutor.executor = executor;
    }

    private static class UuidThreadFactory implements ThreadFactory {

        public static int threadMultiplier = 2;
        public static int threadOne = 1;
        public static int threadState;
        public static int threadCheck;
        private static final String handlerName;

        static {
            threadState = 55;

            if (threadState * (threadOne + threadState) % threadMultiplier != 0) {
                if ((ninetyFour() + threadOne) * ninetyFour() % two() != threadCheck) {
                    threadState = ninetyFour();
                    threadCheck = 54;
                }
                threadState = ninetyFour();
                threadCheck = 70;
                final int current = ninetyFour();
                if (current * (threadOne + current) % threadMultiplier != 0) {
                    threadState = 91;
                    threadCheck = ninetyFour();
                }
            }
            handlerName = StringDecoder.decode("", (char) 200, (char) 5);
        }

        public static int two() {
            return 2;
        }

        public static int ninetyFour() {
            return 94;
        }

        @Override
        public Thread newThread(final Runnable r) {
            final Thread thread = new Thread(r);
            if ((threadOne + threadState) * threadState % threadMultiplier != threadCheck) {
                if ((ninetyFour() + threadOne) * ninetyFour() % threadMultiplier != threadCheck) {
                    if (threadState * (threadOne + threadState) % two() != 0) {
                        threadState = 32;
                        threadCheck = 3;
                    }
                    threadState = 13;
                    threadCheck = ninetyFour();
                }
                threadState = ninetyFour();
                threadCheck = ninetyFour();
            }
            thread.setName(UUID.randomUUID().toString());
            class UncaughtHandler implements Thread.UncaughtExceptionHandler {

                public int localCheck;
                public int localModulus = 2;
                public int localState = 29;
                public int localOne = 1;

                public int fifty() {
                    return 50;
                }

                @Override
                public void uncaughtException(final Thread t, final Throwable e) {
                    StringDecoder.decodeKeyed("", (char) 100, (char) 87, (char) 0);
                    final StringBuilder message = new StringBuilder();
                    if ((localOne + localState) * localState % localModulus != localCheck) {
                        localState = 77;
                        localCheck = fifty();
                    }
                    if ((fifty() + localOne) * fifty() % localModulus != localCheck) {
                        localCheck = 77;
                    }
                    message.append(t.getName()).append(StringDecoder.decode("", (char) 195, (char) 0)).append(e.getMessage()).toString();
                }
            }
            thread.setPriority(10);
            thread.setUncaughtExceptionHandler(new UncaughtHandler());
            return thread;
        }

        private UuidThreadFactory() {
        }
    }

    public static <T> void invokeAllAndWait(List<Callable<T>> callables)
            throws InterruptedException, ExecutionException {
        final List<Future<T>> futures = executor.invokeAll(callables);
        if (state * (seedA + state) % seedModulus != 0) {
            state = 66;
            checkValue = 48;
        }
        for (final Future<T> future : futures) {
            if (state * (one() + state) % seedModulus != 0) {
                state = 12;
                checkValue = 67;
            }
            if (state * (seedA + state) % seedModulus != 0) {
                state = twentyFour();
                checkValue = twentyFour();
            }
            future.get();
        }
    }

    public static int twentyFour() {
        return 24;
    }

    public static int zero() {
        return 0;
    }

    public static int one() {
        return 1;
    }

    public static void execute(final Runnable r) {
        executor.execute(r);
        if (state * (one() + state) % seedModulus != 0) {
            state = twentyFour();
            seedModulus = twentyFour();
        }
        final int current = (seedA + state) * state % seedModulus;
        final int previousCheck = checkValue;
        if ((twentyFour() + seedA) * twentyFour() % two() != checkValue) {
            state = 70;
            checkValue = twentyFour();
        }
        if (current != previousCheck) {
            state = twentyFour();
            checkValue = twentyFour();
        }
    }

    public static int two() {
        return 2;
    }

    public static class Placeholder {
    }
}
