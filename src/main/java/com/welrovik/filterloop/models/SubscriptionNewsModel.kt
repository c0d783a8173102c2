package com.welrovik.filterloop.models

/**
 * One card of the subscription screen's news list: a title, a text, and the key of its picture
 * (s_dbl_exposure, s_filters_an_textures, s_curves, s_beautify), which SubscriptionAdapter's
 * "setImage" binding turns into a drawable.
 */
class SubscriptionNewsModel(val title: String, val content: String, val image: String)
