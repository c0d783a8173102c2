package com.pritavex.utilities.networkcontrol;

public class TUNetworkQueueExecutor {

    private static String currentlyRunningOperation = null;
    static int buffereQueueSizeLimit = 6; //If more operations than this are pending after an operation has run, the queue is flushed

    static Runnable run = new Runnable() {

        @Override
        public void run() {

            try {
                // The loop ends when the list is empty and the thread then exits. The next
                // addition starts a new thread.
                while (TUNetworkQueue.numberOfElementsInQueue() != 0) {// the queue has elements in it
                    if (TUNetworkQueue.isRunQueue()) {
                        TUNetworkQueue_Object tempObject = TUNetworkQueue_Controller.retrieveFirstElementFromQueue();
                        currentlyRunningOperation = tempObject.getTag();
                        Runnable r = tempObject.getRunnable();
                        if (r != null)
                            r.run();
                        if (TUNetworkQueue_Controller.getNumberOfOperationsInTheQueue() > buffereQueueSizeLimit) {
                            TUNetworkQueue_Controller.flushOperationsQueue();
                        }
                        // Half-second pause between consecutive operations.
                        Thread.sleep(500);
                    } else {
                        // When stopped, the thread exits after one second. startQueueExecutions
                        // starts a fresh one.
                        Thread.sleep(1000);
                        return;
                    }
                }
            } catch (Exception e) {
                TUNetworkQueue_Controller.flushOperationsQueue();
            } finally {
                // Clearing the marker lets startUpTaskExecutor start a new thread. It also lets an
                // operation with the same tag be queued again. An operation added while this
                // thread was finishing is picked up here by a fresh thread.
                synchronized (TUNetworkQueueExecutor.class) {
                    currentlyRunningOperation = null;
                    if (TUNetworkQueue.isRunQueue())
                        startUpTaskExecutor();
                }
            }

        }
    };

    static Thread thread = null;

    /**
     * synchronized makes the check of currentlyRunningOperation and setting it atomic, so
     * concurrent callers start at most one thread.
     */
    public synchronized static void startUpTaskExecutor() {

        if (TUNetworkQueue_Controller.getNumberOfOperationsInTheQueue() == 0) {
            currentlyRunningOperation = null;
        } else if (currentlyRunningOperation == null) {
            // The placeholder marks a thread as starting until its first operation sets the real
            // tag.
            currentlyRunningOperation = "temp";
            thread = new Thread(run);
            thread.start();
        }

    }

    protected static String getCurrentlyRunningOperation() {
        return currentlyRunningOperation;
    }

    protected static void setCurrentlyRunningOperation(
            String currentlyRunningOperation) {
        TUNetworkQueueExecutor.currentlyRunningOperation = currentlyRunningOperation;
    }

}
