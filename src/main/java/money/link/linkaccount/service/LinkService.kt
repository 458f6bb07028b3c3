/*
 * Acts as the public entry point: it derives the API base URL from the environment and forwards
 * both requests to one LinkCoreService built at construction.
 */
package money.link.linkaccount.service

import money.link.linkaccount.LinkEnvironment
import money.link.linkaccount.model.LinkAccount
import money.link.linkaccount.model.LinkCustomer

class LinkService(accessToken: String, environment: LinkEnvironment = LinkEnvironment.PRODUCTION) {

    private val baseUrl = "https://api.${environment.host}"
    private val coreService = LinkCoreService(accessToken, baseUrl)

    fun getCustomer(customerId: String, complete: (Result<LinkCustomer>) -> Unit) {
        coreService.getCustomer(customerId, complete)
    }

    fun getAccounts(customerId: String, complete: (Result<List<LinkAccount>>) -> Unit) {
        coreService.getAccounts(customerId, complete)
    }

}
