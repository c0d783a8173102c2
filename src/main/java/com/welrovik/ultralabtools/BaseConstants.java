package com.welrovik.ultralabtools;

/**
 * Constants shared by the ultralabtools activities and services that implement it.
 */
public interface BaseConstants {
}
