/*
 * Builds the debug settings screen from R.xml.debug_preferences, fills in build info summaries
 * with click listeners, and sets up the service environment chooser so its custom field is enabled
 * only when Custom is picked. While the screen is in the foreground it listens to shared
 * preferences, and a change to either environment key resets the API session and clears the app,
 * account and WebView caches.
 */
package com.lanvenix.rei.activity.debug;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;

import com.crittercism.app.Crittercism;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.fragment.account.AccountManager;
import com.lanvenix.rei.util.AppCacheCleaner;
import com.urbanairship.ai;

import unnamed.ApiSessionReset;
import unnamed.StringUtils;

public class DebugPreferencesActivity extends PreferenceActivity implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is built with it; below
        // Honeycomb the default theme stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_Material);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTheme(android.R.style.Theme_Holo);
        }

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.debug_preferences);


        //Pull the version name and populate
        try {
            // If the package lookup fails, the version row gets no summary and no click listener.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // With versionName 2.1 and versionCode 40 the summary reads "2.1 (40)".
            String version = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
            Preference versionPreference = this.findPreference("build_info_version");
            versionPreference.setSummary(version);
            versionPreference.setOnPreferenceClickListener(new VersionClickListener(this, version));
        } catch (final PackageManager.NameNotFoundException e) {
            //Do nothing
        }

        //Pull the commit info and populate
        Preference commitPreference = this.findPreference("build_info_commit");
        // The commit row shows the version name from getVersionName, which is empty if that lookup
        // failed.
        String commit = getVersionName();
        commitPreference.setSummary(commit);
        commitPreference.setOnPreferenceClickListener(new CommitClickListener(this, commit));

        //Pull the channelId and populate
        Preference channelIdPreference = this.findPreference("build_info_channel_id");
        channelIdPreference.setOnPreferenceClickListener(new ChannelClickListener(this));
        String channelId = ai.a().m().t();
        // An id that StringUtils.isNotEmpty rejects is replaced by a fixed placeholder text.
        if (!StringUtils.isNotEmpty(channelId)) {
            channelId = "uknown";
        }
        channelIdPreference.setSummary(channelId);

        //Setup and check the service environment chooser
        ListPreference listPreference = (ListPreference) this.findPreference("service_environment");
        // findIndexOfValue gives -1 when the stored value matches no entry value.
        int currentValueIndex = listPreference.findIndexOfValue(listPreference.getValue());
        int customValueIndex = -1;
        // Searches the display entries, not the values, for the label Custom; customValueIndex
        // stays -1 if none matches, so with both indexes at -1 the custom field is enabled.
        for (int i = 0; i < listPreference.getEntries().length; i++) {
            if (listPreference.getEntries()[i].equals("Custom")) {
                customValueIndex = i;
                break;
            }
        }

        Preference customServicePreference = this.findPreference("custom_service_environment");
        customServicePreference.setEnabled(currentValueIndex == customValueIndex);

        // The same Custom index and custom field are handed to ServiceEnvironmentListener for
        // later changes.
        listPreference.setOnPreferenceChangeListener(new ServiceEnvironmentListener(this, listPreference, customServicePreference, customValueIndex));
    }

    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause keeps the listener active only in the
        // foreground, so changes made while paused do not trigger the reset.
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the listener while paused
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("service_environment".equals(key) || "custom_service_environment".equals(key)) {
            //Clear out the api session
            ApiSessionReset.reset();

            // Clear out caches
            AppCacheCleaner.clear();
            AccountManager.getInstance().clearCache();
            // A throwaway WebView clears the app's shared WebView cache; true also removes the
            // cached disk files.
            new WebView(this).clearCache(true);
        }
    }

    final void shareText(String name, String text) {
        // With name "commit" the chooser title reads "Send commit to:"; NEW_TASK is set on the
        // inner send intent, not on the chooser.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sharingIntent, "Send " + name + " to:"));
    }

    public static String getVersionName() {
        // Uses the application context so it can be called statically; any lookup exception goes
        // to Crittercism.a and an empty string is returned.
        final Context context = REIApplication.getInstance();

        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (final Exception e) {
            Crittercism.a(e);
        }
        return versionName;
    }
}
