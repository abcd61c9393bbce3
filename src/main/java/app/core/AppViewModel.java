/*
 * AndroidViewModel that holds only the Application; the Kotlin parameter check rejects a null
 * application.
 */
package app.core;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlin.jvm.internal.Intrinsics;

public class AppViewModel extends AndroidViewModel {
    public AppViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }
}
