package money.link.linkaccount

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 *
 * This LiveData only calls the observer if there's an explicit call to setValue() or call().
 *
 * Note that only one observer is going to be notified of changes.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val mPending: AtomicBoolean = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // This only warns; the new observer is still registered.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer<T> { t ->
            if (mPending.compareAndSet(true, false)) {
                // compareAndSet clears the flag, so each value reaches one wrapper at most and is
                // not replayed when an observer resubscribes.
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        // The flag has to be set before super.setValue, which can dispatch to active observers
        // right away.
        mPending.set(true)
        super.setValue(value)
    }

    /**
     * Emits a null value to notify the observer.
     */
    @MainThread
    fun call() {
        // Goes through setValue, so the flag is set and the observer receives null.
        value = null
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
