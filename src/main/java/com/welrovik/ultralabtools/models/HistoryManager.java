package com.welrovik.ultralabtools.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit history shared by the editing screens: the first entry is the original, each applied
 * edit is pushed on top.
 */
public class HistoryManager<T> {

    private static HistoryManager<?> instance;

    private final List<T> history = new ArrayList<>();

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager<>();
        }
        return instance;
    }

    public synchronized void addToHistory(T data) {
        history.add(data);
    }

    /**
     * Drops the newest entry and returns the one to go back to; null (and nothing dropped) when
     * only the original or nothing is left.
     */
    public synchronized T revert() {
        if (history.size() < 2) {
            return null;
        }
        history.remove(history.size() - 1);
        return last();
    }

    public synchronized T last() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    /**
     * The number of edits on top of the original: -1 when the history is empty.
     */
    public synchronized int getHistoryCount() {
        return history.size() - 1;
    }

    public synchronized void clearHistory() {
        history.clear();
    }
}
