package com.quavaren.wallaby

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.toolbox.NetworkImageView
import com.quavaren.volley.VolleyProvider

/** The app's own image splash: a tap on the image finishes with result 1 (open the link). */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = NetworkImageView(this)
        image.setImageUrl(intent.getStringExtra("image"), (application as VolleyProvider).imageLoader)
        image.setOnClickListener {
            setResult(1)
            finish()
        }
        setContentView(image)
    }
}
