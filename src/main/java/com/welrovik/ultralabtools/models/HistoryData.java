package com.welrovik.ultralabtools.models;

/**
 * One history entry: the input an edit started from.
 */
public class HistoryData<I> {

    private final I input;

    public HistoryData(I input) {
        this.input = input;
    }

    public I getInput() {
        return input;
    }
}
