/*
 * Sends a button click to the OAuth client according to an action code fixed when the fragment
 * builds its view: log out, log in, or show the legal link in a website view themed with the
 * feature's foreground and background colors.
 */
package com.quavaren.registration

import android.view.View

// action 0: log out, 1: log in, otherwise: open the legal link
class OAuthLoyaltyClickListener(private val fragment: OAuthLoyaltyFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                fragment.client.startLogOut()
            }
            1 -> {
                fragment.client.startLogIn()
            }
            else -> {
                // A null link makes the click do nothing.
                val link = fragment.feature.legalButtonLink
                link?.let {
                    val client = fragment.client
                    val colors = client.feature.colors
                    val textColor = colors.foreground
                    val backgroundColor = colors.background
                    (client.provider as RegistrationFeatureProvider)
                        .showWebsite(textColor, backgroundColor, link)
                }
            }
        }
    }
}
