package com.welrovik.filterloop;

/**
 * Variable ids of the app's binding layouts; _all stands for every variable at once.
 */
public class BR {
  public static final int _all = 0;

  public static final int news = 1;
}
