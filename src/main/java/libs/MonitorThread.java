/*
 * Runs one of two jobs on its own thread, chosen by mode at construction. Mode 0 reads a shutdown
 * grace period from the properties, 5000 ms unless set, and calls manager.shutdown once with it.
 * Any other mode loops while manager.running is true, sleeping for an interval taken from the
 * properties, 300000 ms unless set.
 */
package libs;

import java.util.Properties;

/**
 * In mode 0 runs the shutdown of the server; in any other mode sleeps in a loop while the server is running.
 */
public final class MonitorThread extends Thread
  {

    // -----------------------------------------------------------------------------------------------------------------
    //  Fields
    // -----------------------------------------------------------------------------------------------------------------

    public final Properties properties;
    public final byte mode; // 0 = shutdown, otherwise thread monitor
    public final ServerManager manager;

    // -----------------------------------------------------------------------------------------------------------------
    //  Constructors
    // -----------------------------------------------------------------------------------------------------------------

    public MonitorThread(final ServerManager manager, final Properties properties, final byte mode) {
        super();

        this.mode = mode;
        this.manager = manager;
        this.properties = properties;
        // Only mode 1 gets the thread name. Mode 0 and any other nonzero mode keep the default
        // name.
        if (mode == 1) {
            setName("ThreadMonitor");
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    //  Implementation of Thread
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * @see Thread#run()
     */
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                if (ServerLog.isEnabled(4))
                    ServerLog.info("The system is shutting down");

                long gracePeriod = 5000;
                // A missing value or one that does not parse as a long leaves the grace period at
                // 5000.
                if (properties.containsKey("maverick.config.shutdown.defaultGracePeriod"))
                    try {
                        gracePeriod = Long.parseLong(properties.getProperty("maverick.config.shutdown.defaultGracePeriod"));
                    } catch (NumberFormatException ignored) {
                    }

                manager.shutdown(gracePeriod, true);
                break;
            }
            default: { // Thread monitor mode
                long threadDumpInterval;
                // manager.running is checked only between sleeps, so the loop can end up to one
                // interval after the manager stops. An interrupt cuts the current sleep short and
                // the check comes sooner.
                while (manager.running) {
                    try {
                        // The interval is reset and read again on each pass, so a changed property
                        // applies from the next sleep, and a value that does not parse falls back
                        // to 300000.
                        threadDumpInterval = 300000;
                        if (properties.containsKey("maverick.threadDumpInterval"))
                            try {
                                threadDumpInterval = Long.parseLong(properties.getProperty("maverick.threadDumpInterval"));
                            } catch (NumberFormatException ignored) {
                            }

                        Thread.sleep(threadDumpInterval);
                    } catch (InterruptedException ignored) {
                    }
                }
                break;
            }
        }
    }
  }
