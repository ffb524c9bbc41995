/*
 * Reflects each emitted login state on the fragment's view binding: true shows the logout button
 * and the client's logged-in message, and false shows the login button and the feature's reason
 * text. The description text is hidden whenever the chosen message is null.
 */
package com.quavaren.registration

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class LoginStateCollector(private val fragment: OAuthLoyaltyFragment, private val scope: CoroutineScope) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Emissions that arrive after onDestroyView has cleared the binding are dropped.
        val binding = fragment.binding ?: return
        if (value) {
            binding.buttonOauthLoyaltyLogin.visibility = View.GONE
            binding.buttonOauthLoyaltyLogout.visibility = View.VISIBLE

            // The let block ends in an assignment and so yields Unit, which means the run branch
            // executes only when the message is null.
            fragment.client.loggedInMessage?.let { message ->
                binding.textOauthLoyaltyDescription.text = message
                binding.textOauthLoyaltyDescription.visibility = View.VISIBLE
            } ?: run {
                binding.textOauthLoyaltyDescription.visibility = View.GONE
            }
        } else {
            binding.buttonOauthLoyaltyLogout.visibility = View.GONE
            binding.buttonOauthLoyaltyLogin.visibility = View.VISIBLE

            fragment.feature.reasonText?.let { message ->
                binding.textOauthLoyaltyDescription.text = message
                binding.textOauthLoyaltyDescription.visibility = View.VISIBLE
            } ?: run {
                binding.textOauthLoyaltyDescription.visibility = View.GONE
            }
        }

    }
}
