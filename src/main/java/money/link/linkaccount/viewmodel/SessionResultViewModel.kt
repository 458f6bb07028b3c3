/*
 * Passes a session outcome, either a Session or its failure, to observers through read-only
 * LiveData backed by a SingleLiveEvent.
 */
package money.link.linkaccount.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import money.link.linkaccount.SingleLiveEvent
import money.link.linkaccount.model.Session

internal class SessionResultViewModel : ViewModel() {
    private val mutableSessionResult = SingleLiveEvent<Result<Session>>()
    val sessionResult: LiveData<Result<Session>>
        get() = mutableSessionResult

    internal fun setSessionResult(result: Result<Session>) {
        // postValue lets background work report the result safely.
        mutableSessionResult.postValue(result)
    }
}
