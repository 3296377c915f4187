package com.valrivio.domain.torvoria

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.torvoria.recommendations.PlacementResponseInfo
import com.torvoria.recommendations.RecommendationsParser
import org.json.JSONObject
import rx.functions.Func1

@Instrumented
internal object PlacementResponseParser : Func1<Any, PlacementResponseInfo> {
    override fun call(rrResponse: Any): PlacementResponseInfo {
        // We need to first convert the passed in rr response back to a json string
        val gsonParsedDataNew = GsonInstrumentation.toJson(Gson(), rrResponse, Any::class.java)

        // Throws JSONException if the serialized response is not a JSON object.
        val json = JSONObject(gsonParsedDataNew)

        val responseInfo = PlacementResponseInfo()
        // Raw JSON is attached before parsing, so the SDK model exposes it next to the parsed
        // fields.
        responseInfo.setRawJson(json)

        // We need to now parse this into SDK model (So we can access the raw Json in the model object)
        RecommendationsParser.parsePlacementResponseInfo(json, responseInfo)

        return responseInfo
    }
}
