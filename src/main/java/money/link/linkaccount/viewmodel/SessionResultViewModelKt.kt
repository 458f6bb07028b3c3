package money.link.linkaccount.viewmodel
