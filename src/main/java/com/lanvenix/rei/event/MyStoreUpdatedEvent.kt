/*
 * Data class wrapping the updated user preferences, compared by value.
 */
package com.lanvenix.rei.event

import com.valrivio.mobile.model.user.UserPreferences

data class MyStoreUpdatedEvent(val userPreference: UserPreferences){
}
