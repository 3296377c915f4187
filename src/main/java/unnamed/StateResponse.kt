package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A state or province the class/event payment form offers for a country: its code and name.
 * The spinner shows the name.
 */
data class StateResponse(
    @SerializedName("code") val code: String?,
    @SerializedName("name") val name: String?
) {
    override fun toString(): String = name ?: code ?: ""
}
