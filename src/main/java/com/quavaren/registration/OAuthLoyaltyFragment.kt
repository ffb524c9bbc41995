/*
 * Hosts the OAuth loyalty screen. On attach it takes the event tracker and the OAuth client from
 * the host context, and it then builds a themed view whose buttons pass clicks to
 * OAuthLoyaltyClickListener with code 1 for login, 0 for logout and 2 for the legal link. While
 * the view is started, it feeds the client's login state into LoginStateCollector. onAttach must
 * run before onCreateView, because the colors and links come from feature.
 */
package com.quavaren.registration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quavaren.wallaby.EventTrackerInterface
import com.quavaren.wallaby.databinding.FragmentOauthLoyaltyBinding
import com.quavaren.wallaby.feature.FeatureSupportInterface
import com.quavaren.wallaby.feature.Registration
import kotlinx.coroutines.launch

class OAuthLoyaltyFragment : Fragment() {

    lateinit var feature: Registration
    lateinit var client: OAuthClient
    lateinit var eventTracker: EventTrackerInterface
    /**
     * Non-null only between onCreateView and onDestroyView, and the collector skips updates while
     * it is null.
     */
    var binding: FragmentOauthLoyaltyBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host context must implement EventTrackerInterface, or attaching throws.
        eventTracker = context as? EventTrackerInterface
            ?: throw RuntimeException("context is not event tracker")

        val providerClient = (context as? FeatureSupportInterface)?.registrationClient
        // A context without FeatureSupportInterface and a client that is not an OAuthClient both
        // end in this same exception.
        client = providerClient as? OAuthClient
            ?: throw RuntimeException("missing or wrong registration client")
        feature = client.feature
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentOauthLoyaltyBinding.inflate(inflater, container, false)

        val primary = feature.colors.foreground
        val buttonText = feature.colors.buttonText
        with(binding) {
            root.setBackgroundColor(feature.colors.background)
            textOauthLoyaltyTitle.setTextColor(primary)
            textOauthLoyaltyDescription.setTextColor(primary)
            buttonOauthLoyaltyLogin.setTextColor(buttonText)
            buttonOauthLoyaltyLogin.background = feature.colors.buttonBackgroundDrawable
            buttonOauthLoyaltyLogin.setOnClickListener(OAuthLoyaltyClickListener(this@OAuthLoyaltyFragment, 1))
            buttonOauthLoyaltyLogout.setTextColor(buttonText)
            buttonOauthLoyaltyLogout.background = feature.colors.buttonBackgroundDrawable
            buttonOauthLoyaltyLogout.setOnClickListener(OAuthLoyaltyClickListener(this@OAuthLoyaltyFragment, 0))
            // The legal button shows only when both the link and the text are non-empty, so
            // listener code 2 is attached only in that case.
            if (!feature.legalButtonLink.isNullOrEmpty() && !feature.legalButtonText.isNullOrEmpty()) {
                buttonOauthLoyaltyLegal.text = feature.legalButtonText
                buttonOauthLoyaltyLegal.setTextColor(buttonText)
                buttonOauthLoyaltyLegal.background = feature.colors.buttonBackgroundDrawable
                buttonOauthLoyaltyLegal.setOnClickListener(OAuthLoyaltyClickListener(this@OAuthLoyaltyFragment, 2))
            } else {
                buttonOauthLoyaltyLegal.visibility = View.GONE
            }
        }

        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference releases the old view and turns any late login-state emission
        // into a no-op.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // The block is relaunched each time the view reaches STARTED and is cancelled when the
            // view drops below that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    client.loginState.collect(LoginStateCollector(this@OAuthLoyaltyFragment, this))
                }
            }
        }
    }
}
