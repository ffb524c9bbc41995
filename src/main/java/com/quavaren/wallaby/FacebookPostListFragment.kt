package com.quavaren.wallaby

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.jacobsmedia.view.ListDialogFragment
import com.quavaren.wallaby.feature.SocialPosts
import com.sagacom.star1025.R

/** The station's Facebook accounts: Post asks which one, then opens its share page. */
class FacebookPostListFragment : Fragment() {
    val _feature by lazy { socialPosts() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        postButton(_feature, MainCommonCallbacks(4, this))

    fun doPost(handle: String) = startPost(_feature, handle)
}

internal fun Fragment.socialPosts() =
    requireArguments().getParcelable<SocialPosts>("com.quavaren.wallaby.FEATURE")!!

/** A Post button that asks which of feature's handles to post to and tells listener. */
internal fun Fragment.postButton(feature: SocialPosts, listener: ListDialogFragment.ListDialogFragmentListener) =
    Button(requireContext()).apply {
        setText(R.string.social_post)
        setOnClickListener {
            val dialog = ListDialogFragment.newInstance(R.string.social_post_to, feature._handles)
            dialog._listener = listener
            dialog.show(childFragmentManager, "HANDLES")
        }
    }

/** Opens the feature's share address for handle. */
internal fun Fragment.startPost(feature: SocialPosts, handle: String) =
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(feature._postUrl.replace("{handle}", Uri.encode(handle)))))
