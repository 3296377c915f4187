/*
 * Decides when to present Qualtrics intercept surveys. showSurvey initializes the SDK with one
 * intercept and evaluates targeting only after initialization passes. When targeting passes, it
 * records an impression and a click, opens QualtricsSurveyActivity with the survey URL, and
 * re-initializes with a silent intercept. showSurveyIfTargeted does not initialize anything and
 * only evaluates targeting, displaying the survey on a pass.
 */
package com.lanvenix.rei.api

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentManager
import com.qualtrics.digital.IQualtricsCallback
import com.qualtrics.digital.IQualtricsInitializationCallback
import com.qualtrics.digital.InitializationResult
import com.qualtrics.digital.Qualtrics
import com.qualtrics.digital.QualtricsSurveyActivity
import com.qualtrics.digital.TargetingResult
import com.lanvenix.rei.util.FeedbackHelper

object QualtricsSurveyManager {
    fun showSurveyIfTargeted(context: Context, fragmentManager: FragmentManager) {
        // Does not call initialize itself, so the result depends on whatever initialization the
        // SDK already holds.
        Qualtrics.instance().evaluateTargetingLogic(TargetingCallback(context))
    }

    /**
     * Called only from showSurvey, on API levels above 16.
     */
    private fun initializeAndDisplay(context: Context) {
        Qualtrics.instance().initialize(
                "YOUR_BRAND_ID",
                "YOUR_PROJECT_ID",
                "YOUR_INTERCEPT_ID",
                context,
                SurveyInitCallback(context))
    }

    private fun initializeLegacy(context: Context) {
        FeedbackHelper.openFeedback(context)
    }

    private class TargetingCallback(private val context: Context) : IQualtricsCallback {
        override fun run(targetingResult: TargetingResult) {
            QualtricsSurveyManager.javaClass.name
            val successful = targetingResult.passed()
            val s2 = "Qualtrics targeting Result: " + successful + ". Status: " + targetingResult.targetingResultStatus.name + ". Survey URL: " + targetingResult.surveyUrl
            // Unlike the initialization path, this hands display to the SDK and records no
            // impression or click here.
            if (targetingResult.passed()) {
                Qualtrics.instance().display(context)
            }
        }
    }

    private class SurveyInitCallback(private val context: Context) : IQualtricsInitializationCallback {
        override fun run(initializationResult: InitializationResult) {
            // A failed initialization ends the flow silently, with no targeting call.
            if (initializationResult.passed()) {
                Qualtrics.instance().evaluateTargetingLogic(object : IQualtricsCallback {
                    override fun run(targetingResult: TargetingResult) {
                        QualtricsSurveyManager.javaClass.name
                        val success = targetingResult.passed()
                        val s1 = "Qualtrics targeting Result: " + success + ". Status: " + targetingResult.targetingResultStatus.name + ". Survey URL: " + targetingResult.surveyUrl
                        if (targetingResult.passed()) {
                            // Impression and click are recorded before the activity starts. The
                            // "targetURL" extra carries the survey URL to QualtricsSurveyActivity.
                            targetingResult.recordImpression()
                            targetingResult.recordClick()
                            context.startActivity(Intent(context, QualtricsSurveyActivity::class.java).apply { putExtra("targetURL", targetingResult.surveyUrl) })
                            // Re-initializes with the silent intercept, whose callback only checks
                            // the result.
                            QualtricsSurveyManager.initializeQuietly(context)
                        }
                    }
                })
            }
        }
    }

    private object InitializationLogger : IQualtricsInitializationCallback {
        override fun run(initializationResult: InitializationResult) {
            if (initializationResult.passed()) {
                QualtricsSurveyManager.javaClass.name
            }
        }
    }

    fun showSurvey(context: Context?) {
        if (context != null) {
            // API levels 17 and above use Qualtrics, while 16 and below open the feedback screen.
            // A null context does nothing.
            if (Build.VERSION.SDK_INT > 16) initializeAndDisplay(context)
            else initializeLegacy(context)
        }
    }

    fun initializeQuietly(context: Context) {
        Qualtrics.instance().initialize(
                "YOUR_BRAND_ID",
                "YOUR_PROJECT_ID",
                "YOUR_SILENT_INTERCEPT_ID",
                context,
                InitializationLogger
        )
    }

    fun setSurveyProperty(key: String, value: String) {
        // The value is used both as the property's value and as the view name. For example,
        // ("page", "cart") sets page=cart and then registers a visit to "cart".
        Qualtrics.instance().properties.setString(key, value)
        Qualtrics.instance().registerViewVisit(value)
    }
}
