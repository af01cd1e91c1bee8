/*
 * Runs a context's lifecycle through callbacks supplied by a LifecycleLoader. start fills and
 * invokes the initializers, then loads the scanners and schedules them on a background Timer; stop
 * invokes the cleaners and empties all three lists. start must come before stop, since stop logs
 * through the sink that start sets up. The scanner list is the only state shared with the timer
 * thread and is guarded by locking on the list itself. An exception from one callback is logged
 * and the rest still run.
 */
package com.dalvarel.itool.listener.lifecycle;

import com.dalvarel.itool.logs.LogSink;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LifecycleManager<T> {
    protected LogSink logger;
    /**
     * Fallback scan period in milliseconds, used when the loader returns zero or less.
     */
    private final long defaultPeriod = 15000L;
    /**
     * Only ever cleared, so scanning is scheduled at most once per manager, even across stop and a
     * later start.
     */
    private boolean scannerPending = true;
    private final List<Initializer<T>> initializers;
    private final List<Cleaner<T>> cleaners;
    private final List<Scanner<T>> scanners;
    private final LifecycleLoader<T> loader;
    /**
     * Context from start; scanners on the timer thread read this, not the one passed to stop.
     */
    private T context;
    private Timer scanTimer;

    public LifecycleManager(LifecycleLoader<T> loader) {
        initializers = new LinkedList<Initializer<T>>();
        cleaners = new LinkedList<Cleaner<T>>();
        scanners = new LinkedList<Scanner<T>>();
        this.loader = loader;
    }

    public void start(T context) {
        this.context = context;
        logger = loader.loadLogger();
        if (logger == null) {
            // Console fallback when the loader supplies no sink: info and debug to stdout, error
            // to stderr.
            logger = new LogSink() {
                @Override
                public void info(String message) {
                    System.out.println(message);
                }

                @Override
                public void debug(String message) {
                    System.out.println(message);
                }

                @Override
                public void error(String message) {
                    System.err.println(message);
                }
            };
        }
        loader.LoadInitializers(initializers);
        logger.debug("initializers:" + initializers);
        if (initializers != null && initializers.size() > 0) {
            logger.debug("initializers length:" + initializers.size());
            for (Initializer<T> initializer : initializers) {
                if (initializer == null) {
                    logger.debug("initializer is null!");
                    continue;
                }
                logger.debug("invoking initializer:" + initializer);
                try {
                    initializer.onInit(context);
                } catch (Exception ex) {
                    logger.error("Error happen when invoking initializer:" + initializer + ",error is:" + ex.getMessage());
                }
                logger.debug("invoking initializer:" + initializer + " done!");
            }
        }
        // Filled under the same lock that ScanTask copies under.
        synchronized (scanners) {
            loader.LoadScanner(scanners);
        }
        logger.debug("scanners:" + scanners);
        if (scannerPending && scanners != null && scanners.size() > 0) {
            scannerPending = false;
            logger.debug("scanners size:" + scanners.size());
            scanTimer = new Timer();
            long period = loader.getScannerPeriod();
            // First run 3 s after start, then every period ms; for example, a loader period of 0
            // gives 15000 ms.
            period = period <= 0 ? defaultPeriod : period;
            scanTimer.schedule(new ScanTask(), 3000L, period);
        }
    }

    public void stop(T context) {
        // Added before the loader's cleaners are loaded, so unless the loader reorders the list,
        // the timer is cancelled before the loader's cleaners run.
        cleaners.add(new Cleaner<T>() {
            @Override
            public void clean(T context) {
                if (scanTimer == null) return;
                scanTimer.cancel();
                scanTimer = null;
            }
        });
        loader.LoadCleaners(cleaners);
        logger.debug("cleaners:" + cleaners);
        if (cleaners != null && cleaners.size() > 0) {
            logger.debug("cleaners length:" + cleaners.size());
            for (Cleaner<T> cleaner : cleaners) {
                if (cleaner == null) {
                    logger.debug("cleaner is null!");
                    continue;
                }
                logger.debug("invoking cleaner:" + cleaner);
                try {
                    cleaner.clean(context);
                } catch (Exception ex) {
                    logger.error("Error happen when invoking cleaner:" + cleaner + ",error is:" + ex.getMessage());
                }
                logger.debug("invoking cleaner:" + cleaner + " done!");
            }
        }
        // Emptying the lists lets a later start reload callbacks without duplicates.
        initializers.clear();
        cleaners.clear();
        synchronized (scanners) {
            scanners.clear();
        }
    }

    /**
     * Timer task that runs every scanner in order on the timer thread.
     */
    class ScanTask extends TimerTask {
        public List<Scanner<T>> getScanners() {
            return scanners;
        }

        public void runScanners() {
            if (getScanners() == null) return;
            // Copies the shared list under its lock on each run, so it sees stop clearing it and
            // always uses the context given to start.
            List<Scanner<T>> current;
            synchronized (scanners) {
                current = new LinkedList<Scanner<T>>(getScanners());
            }
            for (Scanner scanner : current) {
                if (scanner == null) continue;
                logger.info("run scanner:" + scanner);
                // Catching here keeps one failing scanner from escaping run, which would cancel
                // the whole Timer.
                try {
                    scanner.scan(context);
                } catch (Exception ex) {
                    logger.error("error happen when invoking scanner:" + scanner + ",error is:" + ex.getMessage());
                }
                logger.info("run scanner:" + scanner + " done!");
            }
        }

        @Override
        public void run() {
            runScanners();
        }
    }
}
