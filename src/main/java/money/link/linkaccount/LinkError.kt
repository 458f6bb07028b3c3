/*
 * Error with a default linking-failure message and an optional, nullable status code.
 */
package money.link.linkaccount

class LinkError(override val message: String = "There was an error linking the customer account",
        val statusCode: Int?): Error()
