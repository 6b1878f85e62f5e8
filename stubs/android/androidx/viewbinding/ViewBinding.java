package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (the viewbinding runtime is not served): the one
 * member the generated binding classes implement.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
