package com.welrovik.filterloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrovik.basecomponents.BaseApp;
import com.welrovik.basecomponents.utils.PrefsUtils;
import com.welrovik.filterloop.app.FilterloopApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void onCreateCountsTheSessionMakesCacheFoldersAndCopiesTypes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FilterloopApp);
        assertEquals(1, PrefsUtils.prefsGetLong("prefs.sessions.count", 0));
        assertTrue(BaseApp.cacheDirectory.isDirectory());
        assertTrue(BaseApp.photoCacheDirectory.isDirectory());
        assertEquals(1, FilterloopApp.Companion.getPackFilterType());
        assertEquals(2, FilterloopApp.Companion.getPackTextureType());
        assertEquals(1, FilterloopApp.Companion.getFilterFilterType());
        assertEquals(2, FilterloopApp.Companion.getFilterTextureType());
    }
}
