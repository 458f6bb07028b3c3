package com.selviren.mobile.sdk.core.hybrid

internal class BlacklistUrlsController() {

    /**
     * Checks whether the given url matches any pattern in the blacklist.
     * Patterns that fail to compile are treated as not matching.
     *
     * @param url URL to be checked.
     * @param blacklist List of patterns for being blacklisted.
     *
     * @return true if the given url matches the blacklist patterns. Otherwise false.
     */
    fun matchesBlacklist(url: String, blacklist: ArrayList<String>?): Boolean {
        if (!blacklist.isNullOrEmpty()) {
            for (pattern in blacklist) {
                val isBlacklisted = try {
                    // Escaping runs before the "*" swap, so "a.b*" becomes "a\.b.*". matches needs
                    // the whole URL to fit, ignoring case.
                    val blacklistTest = Regex(
                        pattern = escapeRegex(pattern).replace("*", ".*"),
                        option = RegexOption.IGNORE_CASE
                    )

                    blacklistTest.matches(url)
                } catch (ignored: Throwable) {
                    false
                }
                if (isBlacklisted) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Escapes some characters in the given string.
     *
     * @param input String to be escaped.
     * @return The escaped string.
     */
    fun escapeRegex(input: String): String {
        // Backslash is escaped first; done later, it would double the backslashes added for the
        // other characters. "*" is left alone so the caller can turn it into a wildcard.
        return listOf(
            "\\", ".", "+", "?", "^", "$", "(", ")", "[", "]", "{", "}", "|"
        ).fold(input) { acc, char ->
            acc.replace(char, "\\$char")
        }
    }
}
