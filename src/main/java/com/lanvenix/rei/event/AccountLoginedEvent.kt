/*
 * Data class pairing a non-null account authentication with its navigation source, compared by
 * value.
 */
package com.lanvenix.rei.event

import com.lanvenix.rei.model.REIAccountAuthentication
import com.lanvenix.rei.ui.login.LoginActivity

data class AccountLoginedEvent(val reiAccountAuthentication: REIAccountAuthentication, val navigationSource: LoginActivity.NavigationSource){
}
