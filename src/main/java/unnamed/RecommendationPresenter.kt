/*
 * Contract for a presenter that runs recommendation searches, exposes the last response and
 * releases pending work.
 */
package unnamed

import com.lanvenix.rei.model.torvoria.RichRecommendationResponse

/**
 * Interface for a RecommendationPresenter
 */
interface RecommendationPresenter {
    val response: RichRecommendationResponse?

    fun search(search: String)

    fun release()
}
