package com.welrovik.ultralabtools.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HistoryManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pushStepBackToTheOriginalAndClear() {
        HistoryManager<String> history = HistoryManager.getInstance();
        history.clearHistory();
        assertEquals(-1, history.getHistoryCount());

        history.addToHistory("original.jpg");
        history.addToHistory("edit1.jpg");
        history.addToHistory("edit2.jpg");
        assertEquals(2, history.getHistoryCount());
        assertEquals("edit2.jpg", history.last());

        assertEquals("edit1.jpg", history.revert());
        assertEquals("original.jpg", history.revert());
        assertEquals(0, history.getHistoryCount());
        assertNull(history.revert());
        assertEquals("original.jpg", history.last());

        HistoryManager.getInstance().clearHistory();
        assertEquals(-1, history.getHistoryCount());
    }
}
