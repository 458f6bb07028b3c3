/*
 * Maps each backend environment to the host name the dialog loads from.
 */
package money.link.linkaccount

enum class LinkEnvironment(val host: String) {
    DEVELOPMENT("dev.bankpay.example"),
    TESTING("test.bankpay.example"),
    SANDBOX("sandbox.bankpay.example"),
    PRODUCTION("bankpay.example")
}
