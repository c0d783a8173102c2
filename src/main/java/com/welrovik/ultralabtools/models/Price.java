package com.welrovik.ultralabtools.models;

/**
 * Price class of a pack or filter; declaration order is the sort order of pack lists.
 */
public enum Price {
    FREE, PAID, ACTION
}
