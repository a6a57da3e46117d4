/*
 * Holds the home screen's text in a MutableLiveData, which getText hands out typed as LiveData so
 * callers can observe it but, through that type, not set it.
 */
package org.gallarix.yzt.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private final MutableLiveData<String> mText = new MutableLiveData<>();

    public LiveData<String> getText() {
        return mText;
    }
}
