/*
 * Internal enum of four request kinds: session complete, show or hide back button, and
 * pass-through.
 */
package money.link.linkaccount

internal enum class ParseRequestType {
    SESSION_COMPLETE, SHOW_BACK_BUTTON, HIDE_BACK_BUTTON, PASS_THRU
}
