/*
 * Fetches the weather JSON with Volley each time onOpened is called, and onClosed cancels it;
 * every request is tagged with this fragment so it can be cancelled. The text view is dropped
 * together with the view, so a reply that comes after that is discarded.
 */
package com.quavaren.wallaby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.volley.toolbox.JsonObjectRequest
import androidx.fragment.app.Fragment
import com.sagacom.star1025.R
import kotlin.math.roundToInt

/**
 * The drawer's weather panel: current conditions from the config's weather URL, a JSON object
 * {"conditions": "Sunny", "temperatureC": 21.5}, shown in the unit the user chose.
 */
class WeatherFragment : Fragment() {
    private var text: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setPadding(24, 12, 24, 12) }.also { text = it }

    override fun onDestroyView() {
        super.onDestroyView()
        text = null
    }

    fun onOpened() {
        val activity = activity as? MainCommonActivity ?: return
        val url = activity.config?._weatherUrl ?: return
        activity.requestQueue.add(JsonObjectRequest(url, null, { json ->
            val celsius = activity._sharedPreferences.getBoolean("com.quavaren.wallaby.WEATHER_CELSIUS",
                activity.isDefaultWeatherUnitCelcius)
            val temperature = json.getDouble("temperatureC")
            // For example, 21.5 °C shows as 22 in Celsius, or as 21.5 × 9 / 5 + 32 = 70.7, rounded
            // to 71, in Fahrenheit.
            text?.text = getString(if (celsius) R.string.weather_format_c else R.string.weather_format_f,
                json.optString("conditions"), (if (celsius) temperature else temperature * 9 / 5 + 32).roundToInt())
        }, null).setTag(this))
    }

    fun onClosed() {
        (activity as? MainCommonActivity)?.requestQueue?.cancelAll(this)
    }
}
