/*
 * Keeps only the promos whose optional version bounds include the fixed value 19100000 and whose
 * optional start and end dates surround the current time, then wraps them in HomePromos. The
 * promos stay in their original order.
 */
package unnamed

import com.valrivio.domain.rei.home.model.HomePromos
import com.valrivio.mobile.model.marketing.Marketing
import com.valrivio.mobile.model.marketing.Promo
import rx.functions.Func1
import java.util.Date

object MarketingMapper : Func1<Marketing, HomePromos> {
    override fun call(response: Marketing): HomePromos {
        // Taken once, so every promo is judged against the same instant.
        val now = Date()

        val promos: List<Promo> = response.promos.filter {

            fun rangeComparison(value: Int?, defaultValue: Int, compare: (Int, Int) -> Boolean): Boolean {
                // A missing bound falls back to its default, 0 for the minimum and Int.MAX_VALUE
                // for the maximum, so an absent bound never excludes a promo.
                val promoValue = value?.toInt() ?: defaultValue

                return compare(promoValue, 19100000)
            }

            fun dateComparison(localDate: Date?, defaultValue: Boolean, compare: (Date) -> Boolean): Boolean =
                    localDate?.let { compare(it) } ?: defaultValue

            // Example: a minimum of 19000000 with no maximum keeps the promo, while a minimum of
            // 19200000 drops it, since 19200000 <= 19100000 is false.
            val minComparison = rangeComparison(it.minAndroidVersion, 0) { min, version -> min <= version }
            val maxComparison = rangeComparison(it.maxAndroidVersion, Integer.MAX_VALUE) { max, version -> max >= version }
            // Both date checks are strict, so a promo starting or ending at exactly this
            // millisecond fails; a null date passes.
            val startDateComparison = dateComparison(it.startDate, true, now::after)
            val endDateComparison = dateComparison(it.endDate, true, now::before)

            minComparison && maxComparison && startDateComparison && endDateComparison
        }

        return HomePromos(promos)
    }
}
