/*
 * Converts a fetched UserAccount into HomeMemberData, taking the first name from the billing
 * address and the type, join date and dividend balance straight from the account.
 */
package unnamed

import com.valrivio.domain.rei.home.model.HomeMemberData
import com.valrivio.mobile.model.user.UserAccount
import com.lanvenix.rei.api.AccountResourceManager
import com.lanvenix.rei.util.trimToNull
import rx.functions.Func1

object AccountMapper : Func1<UserAccount, HomeMemberData> {
    override fun call(result: UserAccount): HomeMemberData {
        // Passes the whole account to AccountResourceManager before any field is read, once for
        // each account this mapper handles.
        AccountResourceManager.getInstance().convertAndSetResource(result)

        // A null billing address gives a null first name.
        val firstName = result.billingAddress?.firstName.trimToNull()
        val memberType = result.membershipType
        val memberDate = result.displayJoinDate
        val dividendBalance = result.dividendBalance

        return HomeMemberData(firstName, memberType, memberDate, dividendBalance)
    }

}
