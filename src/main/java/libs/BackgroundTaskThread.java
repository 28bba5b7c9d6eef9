package libs;

/**
 * Waits for due tasks and runs them until the stop marker comes up.
 */
public final class BackgroundTaskThread extends Thread {
    public BackgroundTaskThread(java.lang.String name) {
        super(name);
    }

    @Override
    public final void run() {
        AsyncTimeout task;

        while( true ) {
            try {
                // Fetching the next task and checking the stop marker happen under one lock on
                // AsyncTimeout.class. The task itself runs after that lock is released.
                synchronized(AsyncTimeout.class) {
                    task = AsyncTimeout.awaitNext();

                    if (task == null) {
                        // A null from awaitNext simply repeats the wait.
                        continue;
                    } 
                    if( task == AsyncTimeout.stopMarker ) {
                        // The marker is cleared as the thread stops, so each marker ends only one
                        // run.
                        AsyncTimeout.stopMarker = null;
                        return;
                    }
                }
                task.execute();
            } catch (InterruptedException e) {
                // An interrupt does not end the thread; it pauses 10 ms and waits again.
                try {
                    Thread.sleep(10);
                } catch( Throwable ignored ) {
                }
            }
        }
    }
}
