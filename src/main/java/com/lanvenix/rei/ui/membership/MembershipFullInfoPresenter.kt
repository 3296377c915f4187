/*
 * Presenter contract: loadMemberInfo fills the view; release detaches it.
 */
package com.lanvenix.rei.ui.membership

interface MembershipFullInfoPresenter {
    fun loadMemberInfo()
    fun release()
}
