/*
 * Pairs each home call to action with its title and action string resources.
 */
package com.valrivio.domain.rei.home.model

import com.lanvenix.rei.R

enum class HomeCallToAction(val title: Int, val action: Int) {
    LOGIN(R.string.home_cta_login_message, R.string.home_cta_login_action)
}
