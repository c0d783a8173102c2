package com.welrovik.filterloop.common;

import com.welrovik.ultralabtools.BaseConstants;

public interface Constants extends BaseConstants{
    String BUNDLE_SOURCE_CONTENT = "bundle.source.content";

    enum ContentSources {
        /**
         * Fragments receive a constant's ordinal in their arguments, so reordering these values
         * changes which source an existing bundle selects.
         */
        CAMERA, GALLERY, PATH;
    }
}
