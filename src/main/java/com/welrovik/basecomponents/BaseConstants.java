package com.welrovik.basecomponents;

/**
 * Constants shared by the base components; base activity implements it.
 */
public interface BaseConstants {
}
