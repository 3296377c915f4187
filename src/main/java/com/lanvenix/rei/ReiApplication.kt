package com.lanvenix.rei

import android.app.Application
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.LaunchSettingsLoader
import com.lanvenix.rei.model.settings.LaunchSettings
import org.greenrobot.eventbus.EventBus
import unnamed.AbTestManager

/**
 * The application class (registered in AndroidManifest.xml). It holds the process-wide state that
 * the rest of the app reaches through static calls: the event bus (`getAppState()` /
 * `getEventBus()`), the shared Gson, the launch settings the server sends, and the user agent.
 * onCreate runs the start-up work: analytics set-up, the A/B targets' prefetch and LaunchSettingsLoader.refreshAll()
 * (launch settings, token heartbeat, cart reload, Airship named user, AR marker bitmaps).
 */
class ReiApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AnalyticsTracker.initAnalytics(this)
        AbTestManager().prefetchTargets()
        // Start-up work that can fail (no network, no stand-in server) must never stop the app.
        try {
            LaunchSettingsLoader(this).refreshAll()
        } catch (e: RuntimeException) {
            Log.w(TAG, "launch settings refresh failed", e)
        }
    }

    companion object {
        private const val TAG = "ReiApplication"
        private const val USER_AGENT_PREFIX = "REIApp"

        private var instance: ReiApplication? = null

        private val gsonInstance: Gson by lazy { GsonBuilder().create() }

        @Volatile
        private var launchSettings: LaunchSettings = LaunchSettings()

        @JvmStatic
        fun getInstance(): ReiApplication =
            instance ?: throw IllegalStateException("ReiApplication has not been created yet")

        /** The app's event bus (post/register/unregister). */
        @JvmStatic
        fun getAppState(): EventBus = EventBus.getDefault()

        /** Kotlin callers' property form of [getAppState]. */
        @JvmStatic
        val appState: EventBus
            @JvmName("appStateProperty") get() = getAppState()

        @JvmStatic
        fun getEventBus(): EventBus = EventBus.getDefault()

        @JvmStatic
        fun getGson(): Gson = gsonInstance

        /** Kotlin callers' property form of [getGson]. */
        @JvmStatic
        val gson: Gson
            @JvmName("gsonProperty") get() = gsonInstance

        /** The launch settings last applied; an empty set until the server answers. */
        @JvmStatic
        fun getLaunchSettings(): LaunchSettings = launchSettings

        /** The server-driven configuration: the same launch settings. */
        @JvmStatic
        fun getConfig(): LaunchSettings = launchSettings

        @JvmStatic
        fun applyLaunchSettings(settings: LaunchSettings?) {
            launchSettings = settings ?: LaunchSettings()
        }

        @JvmStatic
        fun getUserAgentPrefix(): String = USER_AGENT_PREFIX

        /** e.g. "REIApp/1.0 (Android 15; Pixel)". */
        @JvmStatic
        fun getUserAgent(): String {
            var version = "1.0"
            instance?.let {
                try {
                    version = it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: version
                } catch (e: Exception) {
                    // no package info: keep the default version
                }
            }
            return "$USER_AGENT_PREFIX/$version (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        }
    }
}
