package com.welrovik.filterloop.models

/**
 * One editor history entry: the image file the edit left behind.
 */
class CustomHistoryData(val imagePath: String)
