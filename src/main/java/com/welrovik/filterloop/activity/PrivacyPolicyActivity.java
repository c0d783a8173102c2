package com.welrovik.filterloop.activity;

import com.welrovik.ultralabtools.activity.BaseAbstractPrivacyPolicyActivity;

/**
 * All behaviour comes from the base class; this subclass adds nothing to it.
 */
public class PrivacyPolicyActivity extends BaseAbstractPrivacyPolicyActivity {

}
