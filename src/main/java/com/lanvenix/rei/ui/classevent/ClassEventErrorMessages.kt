/*
 * Turns class and event service failures into one message for the user. parseThrowable sends a
 * ReiServiceException's error list to joinErrorMessages, which reads only the first error through
 * getErrorMessage. It falls back to ErrorParsing.parse when that result is empty or the throwable
 * is of another type.
 */
package com.lanvenix.rei.ui.classevent

import com.valrivio.mobile.model.error.ReiError
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.api.ReiServiceException
import com.lanvenix.rei.util.ErrorParsing

fun getErrorMessage(error: ReiError): String {
    var errorMessage = ""
    val desc: CharSequence? = error.message
    val errorCode = error.code
    if (errorCode == 0) {
        // Parse errors to get meaningful messages
        if (!desc.isNullOrEmpty()) {
            // Code 0 messages are parsed by position. Example: "Not enough spots. a: Ann, b: c: d"
            // splits on "." into "Not enough spots" and "a: Ann, b: c: d". The second part splits
            // on ":" into four pieces, piece 1 splits on ",", and "Ann" becomes the name, giving
            // "Ann: Not enough spots. Please remove…".
            val arrMsg = desc.split(".")
            if (arrMsg.size >= 2) {
                val errorDesc = arrMsg[0].trim()
                val arrMessages = arrMsg[1].trim().split(":")
                if (arrMessages.size >= 4) {
                    val arrName = arrMessages[1].trim().split(",")
                    if (arrName.isNotEmpty()) {
                        val name = arrName[0].trim()
                        errorMessage = if (errorDesc.contains("Not enough spots")) {
                            name + ": " + errorDesc + ". Please remove the people from your registration or update the events in your cart."
                        } else {
                            name + ": " + errorDesc + "."
                        }
                    }
                }
            }
        }
        // Any code 0 message that does not fit that shape gets this fixed text.
        if (errorMessage.isEmpty()) {
            errorMessage = "There is an event in your cart that is no longer available." +
                    " Please remove any events that have no openings available."
        }
    } else if (error.code == 5000) {
        // Codes other than 0 and 5000 return an empty string, so parseThrowable then uses
        // ErrorParsing.parse.
        errorMessage = ReiApplication.getInstance().applicationContext.getString(
                R.string.something_technical_went_wrong)
    }
    return errorMessage
}

/**
 * Parse errors if the failure is instanceof a [ReiServiceException].
 */
fun parseThrowable(throwable: Throwable): String {
    if (throwable is ReiServiceException) {
        val errorMessages = joinErrorMessages(throwable.errors)
        if (errorMessages.isEmpty()) {
            return ErrorParsing.parse(throwable)
        }
        return errorMessages
    }
    return ErrorParsing.parse(throwable)
}

fun joinErrorMessages(errors: List<ReiError>): String {
    val errorMsg = StringBuilder()
    // Any errors after the first are ignored, and an empty list yields "".
    errors.firstOrNull()?.let {
        val mErrorMessage = getErrorMessage(it)
        errorMsg.append(mErrorMessage)
    }
    return errorMsg.toString()
}
