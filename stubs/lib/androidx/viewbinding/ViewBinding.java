// Stand-in for androidx.viewbinding (the Android Gradle plugin's view binding runtime, which no
// registry serves here): what the survey part's bindings call.
package androidx.viewbinding;

import android.view.View;

/** A binding of a layout's views: its root view. */
public interface ViewBinding {
    View getRoot();
}
