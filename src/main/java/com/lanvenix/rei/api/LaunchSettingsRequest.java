/*
 * Fetches launch settings and maps the JSON body onto LaunchSettings with a Gson-based converter.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.converter.GsonConverter;
import com.lanvenix.rei.model.settings.LaunchSettings;

import unnamed.UrlBuilder;

public class LaunchSettingsRequest extends CancellableCallbackTask<Void, LaunchSettings> {

    public LaunchSettingsRequest(RequestCallback listener) {
        super(UrlBuilder.getUrl("launchSettings"), new GsonConverter<>(LaunchSettings.class), listener, "launchSettings");
    }
}
