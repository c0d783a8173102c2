package com.welrovik.filterloop.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.databinding.DataBindingUtil

import com.welrovik.filterloop.R
import com.welrovik.filterloop.common.AppConfigUtils
import com.welrovik.filterloop.databinding.ActivityBannerProBinding

class BannerProActivity : BaseActivity() {

    override fun getActivityId(): Int = -1

    lateinit var binding: ActivityBannerProBinding
    override fun getRootView(): View = binding.getRoot()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_banner_pro)
        binding.bannerClose.setOnClickListener { finish() }
        binding.bannerGet.setOnClickListener {
            // The flavor from AppConfigUtils is inserted into an already URL-encoded referrer, so
            // it is appended as it is, without further encoding.
            val packageName = "com.welrovik.filterlooppro&referrer=utm_source%3Dpass%2520from%2520" + AppConfigUtils.currentBuild.flavor + "%2520app"
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (e: Throwable) {
                showMessage("Play Store not found on device");
            }
        }
    }

    override fun onBackPressed() {
        finish();
    }

}
