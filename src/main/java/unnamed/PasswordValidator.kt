package unnamed

import com.lanvenix.rei.ReiApplication

class PasswordValidator() {
    /**
     * A [PasswordValidation] object is returned from [validatePassword] to
     * describe the result.
     */
    data class PasswordValidation(
            @get:JvmName("isTooShort") val tooShort: Boolean,
            @get:JvmName("isTooLong") val tooLong: Boolean,
            @get:JvmName("isMismatch") val mismatch: Boolean,
            val minLength: Int,
            val maxLength: Int) {

        /**
         * @return `true` if the validation fails for any of the possible reasons.
         */
        fun hasErrors(): Boolean {
            // Any single flag makes the whole validation fail.
            return tooLong || tooShort || mismatch
        }

        fun isValid(): Boolean {
            return !hasErrors()
        }

    }

    fun validatePassword(password: String, confirm: String): PasswordValidation {

        val min = ReiApplication.getLaunchSettings().passwordMinLength
        val max = ReiApplication.getLaunchSettings().passwordMaxLength
        // Both bounds are inclusive. With min 8 and max 20, lengths 8 through 20 pass.
        val tooShort = password.length < min
        val tooLong = password.length > max
        // The comparison is exact and case-sensitive, with no trimming.
        val mismatch = password != confirm
        return PasswordValidation(tooShort, tooLong, mismatch, min, max)
    }

}
