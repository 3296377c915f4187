package com.lanvenix.rei.event;

import com.valrivio.mobile.model.user.UserPreferences;

/**
 * Posted when the user's preferences (such as the preferred store) have been saved.
 */
public class UserPreferencesUpdatedEvent {

    private final UserPreferences userPreferences;

    public UserPreferencesUpdatedEvent(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }
}
