package com.lanvenix.rei.event

import com.lanvenix.rei.model.REIAccountAuthentication
import com.lanvenix.rei.ui.login.LoginActivity

/**
 * [reiAccountAuthentication] may be null.
 */
data class AccountCreatedFromAccountTabEvent(val reiAccountAuthentication: REIAccountAuthentication?,
                                             val navigationSource: LoginActivity.NavigationSource){
}
