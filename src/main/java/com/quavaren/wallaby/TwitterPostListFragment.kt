package com.quavaren.wallaby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** The station's Twitter accounts: Post asks which one, then opens a tweet to it. */
class TwitterPostListFragment : Fragment() {
    val _feature by lazy { socialPosts() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        postButton(_feature, MainCommonCallbacks(5, this))

    fun doPostTwitter(handle: String) = startPost(_feature, handle)
}
