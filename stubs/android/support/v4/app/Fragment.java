// Stand-in for Fragment of the old Android support library (com.android.support:support-fragment), which no
// registry here serves. Glide 3.7.0 (com.bumptech.glide) names it in its Glide.with overloads; the app's
// fragments are androidx ones and never reach that overload. No members: nothing calls any.
package android.support.v4.app;

public class Fragment {
}
