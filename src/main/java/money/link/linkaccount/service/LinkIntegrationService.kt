/*
 * Creates a LinkAccountDialog for the given session and environment and shows it through the
 * supplied fragment manager. Each call replaces the stored dialog reference.
 */
package money.link.linkaccount.service

import androidx.fragment.app.FragmentManager
import money.link.linkaccount.LinkAccountDialog
import money.link.linkaccount.LinkEnvironment

class LinkIntegrationService {

    private lateinit var dialog: LinkAccountDialog

    fun createButton(sessionKey: String, environment: LinkEnvironment, supportFragmentManager: FragmentManager
    ) {
        dialog = LinkAccountDialog.create(sessionKey, environment)
        dialog.display(supportFragmentManager)
    }

}
