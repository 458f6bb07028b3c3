package money.link.linkaccount
