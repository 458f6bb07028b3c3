/*
 * Stores a session key in a ViewModel and exposes it to observers as read-only LiveData.
 */
package money.link.linkaccount.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SessionKeyViewModel : ViewModel() {
    private val _data = MutableLiveData<String>()
    val data: LiveData<String>
        get() = _data

    fun setData(sessionKey: String) {
        // postValue delivers on the main thread, so any thread may call this.
        _data.postValue(sessionKey)
    }
}
