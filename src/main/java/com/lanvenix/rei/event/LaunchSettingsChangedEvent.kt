/*
 * Event class taking launch settings; @Keep stops code shrinking from removing or renaming it.
 */
package com.lanvenix.rei.event

import androidx.annotation.Keep
import com.lanvenix.rei.model.settings.LaunchSettings

@Keep
class LaunchSettingsChangedEvent(launchSettings: LaunchSettings) {
}
