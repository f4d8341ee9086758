// Stand-in for FragmentActivity of the old Android support library (com.android.support:support-fragment),
// which no registry here serves. Glide 3.7.0 (com.bumptech.glide) names it in its Glide.with overloads and
// tests for it in RequestManagerRetriever.get(Context); the app's activities are androidx ones, so nothing
// is ever one of these and Glide takes its Activity/Context path. No members: nothing calls any.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
