package com.pritavex.utilities.networkcontrol;

import java.util.LinkedList;

/**
 * This class is the actual class that contains and handles the elements in
 * TUNetworkQueue
 * <p>
 * <b>DO NOT</b> use, directly or indirectly,
 * {@link TUNetworkQueue} or
 * {@link TUNetworkQueueExecutor}.
 * Instead use
 * {@link TUNetworkQueue_Controller}
 * for all network related calls. If any methods from this class are used
 * outside of
 * {@link TUNetworkQueue_Controller}
 * then the entire SDK could break
 */

public class TUNetworkQueue {
    /**
     * Read and written without a lock. The executor checks it only between operations, so stopping
     * takes effect after the running operation finishes.
     */
    private static boolean runQueue = true;
    private final static LinkedList<TUNetworkQueue_Object> linky = new LinkedList<>();

    protected static boolean isRunQueue() {
        return runQueue;
    }

    protected static void setRunQueue(boolean runQueue) {
        TUNetworkQueue.runQueue = runQueue;
    }

    protected static LinkedList<TUNetworkQueue_Object> getTheListOfOperations() {
        return linky;
    }

    /**
     * Returns null when the list is empty or the queue is stopped. Popping happens under the list
     * lock, so two callers never receive the same object.
     */
    protected static TUNetworkQueue_Object retrieveFirstElementFromQueue() {
        TUNetworkQueue_Object object;

        try {
            synchronized (linky) {
                if (linky.isEmpty())
                    object = null;
                else if (runQueue)
                    object = linky.pop();
                else
                    object = null;
            }
        } catch (Exception e) {
            object = null;
        }

        return object;
    }

    /**
     * push inserts at the head, so this object runs next, ahead of everything already queued.
     */
    protected static void addToFrontOfQueue(Runnable networkObject, String tag) {
        synchronized (linky) {
            TUNetworkQueue_Object tempObject = new TUNetworkQueue_Object(networkObject, tag);
            linky.push(tempObject);
            // The executor is started inside the lock, so it sees the element just added. No
            // executor is started while the queue is stopped.
            if (runQueue)
                TUNetworkQueueExecutor.startUpTaskExecutor();
        }

    }

    protected static int numberOfElementsInQueue() {
        return linky.size();
    }

    protected static void addToEndOfQueue(Runnable networkObject, String tag) {

        synchronized (linky) {
            TUNetworkQueue_Object tempObject = new TUNetworkQueue_Object(networkObject, tag);
            linky.add(tempObject);
            if (runQueue)
                TUNetworkQueueExecutor.startUpTaskExecutor();

        }

    }

    public static void flushOperationsQueue() {
        synchronized (linky) {
            linky.clear();
        }
    }

    public static void stopQueueExecutions() {
        TUNetworkQueue.runQueue = false;
    }

    /**
     * A restart is needed here because the executor thread returns as soon as it sees the queue
     * stopped.
     */
    public static void startQueueExecutions() {
        TUNetworkQueue.runQueue = true;
        TUNetworkQueueExecutor.startUpTaskExecutor();
    }
}
