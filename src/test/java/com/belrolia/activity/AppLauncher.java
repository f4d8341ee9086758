package com.belrolia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belrolia.stub.MediaStoreProvider;
import com.belrolia.stub.StubServers;
import com.belrolia.uca.R;
import com.belrolia.util.ExafeMDMUtil;
import com.lanrelor.mobikit.android.MdmAgentLoginActivity;
import com.lanrelor.mobikit.android.MdmAgentService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Starts the program as Android would, inside Robolectric (there is no device here): the stand-in
 * servers on the ports the settings file names, then MainApplication and the launcher MainActivity.
 * With a user id and password it logs in on the login screen as a user does. The screen it reaches
 * is written to target/screen.png.
 *
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.belrolia.activity.AppLauncher -Dexec.args="alice alice1234"
 */
public class AppLauncher {

	public static void main(String[] args) throws Exception {
		// Set before JUnitCore starts the Robolectric runner, which reads these properties as it
		// starts up.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("javax.xml.parsers.SAXParserFactory", "com.belrolia.uca.AndroidSAXParserFactory");
		// The test runs in this JVM with no arguments of its own, so the id and password reach it
		// through system properties.
		if (args.length > 0) System.setProperty("uca.userId", args[0]);
		if (args.length > 1) System.setProperty("uca.password", args[1]);
		// The servers are stopped in finally, even when the runner throws.
		StubServers.start(StubServers.DEFAULT_PORTS);
		Result result;
		try {
			result = JUnitCore.runClasses(Run.class);
		} finally {
			StubServers.stop();
		}
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// The exit code is 0 only when every test passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void start() throws Exception {
			ActivityController<MainActivity> controller = launch();
			MainActivity activity = controller.get();
			String userId = System.getProperty("uca.userId");
			if (userId != null) {
				boolean main = logIn(activity, userId, System.getProperty("uca.password", ""));
				System.out.println(main ? "logged in: main tabs shown" : "not logged in: login screen stays");
			}
			File png = saveScreen(activity, new File("target/screen.png"));
			System.out.println("screen written to " + png.getAbsolutePath());
		}
	}

	/**
	 * Robolectric gives each test a new Application. A different one here means providers and
	 * signature must be set up again.
	 */
	private static Application providersMade;
	private static MdmAgentService mdmAgent;

	/**
	 * MainApplication has started (Robolectric makes the manifest's application); the manifest's
	 * providers are made as Android makes them at a process's start (Robolectric makes them only on
	 * first use), the app is installed with its signing certificate, the MDM agent is on the device;
	 * grant what the permission screen asks, then start the launcher.
	 */
	public static ActivityController<MainActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		if (providersMade != app) {
			providersMade = app;
			makeProviders(app);
			sign(app);
		}
		mdmAgent();
		// Granted before the activity starts, so the login goes ahead instead of opening the
		// permission screen (see AppPermissionsGateTest).
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// "all files access", which the permission screen sends the user to the settings for
		ShadowEnvironment.addExternalDir("sdcard");
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY); // the device's media store
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		// The result is not checked here; a caller that needs the button finds out by itself.
		runUntil(() -> controller.get().findViewById(R.id.loginButton) != null, 10000);
		// The condition never holds, so this always runs the looper for the full 2 seconds.
		runUntil(() -> false, 2000); // the splash screen stays a moment
		return controller;
	}

	@SuppressWarnings("unchecked")
	private static void makeProviders(Application app) {
		try {
			// a new process: FileProvider's static cache holds no paths of an earlier test's directories
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
			// nor the MDM agent binding of an earlier test's app
			for (String name : new String[] { "mdmApi", "mdmServiceConn" }) {
				Field binding = ExafeMDMUtil.class.getDeclaredField(name);
				binding.setAccessible(true);
				// With both fields cleared, the next bind is made against this test's app and
				// agent.
				binding.set(ExafeMDMUtil.sharedInstance(), null);
			}
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
			// Each provider is created with its manifest ProviderInfo, so its authority and
			// meta-data (for example FileProvider's paths) apply.
			for (ProviderInfo provider : info.providers)
				Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
		} catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Robolectric installs the app without a signing certificate; Android installs every app with one (the
	 * settings screen reads it for its version label). Any real certificate that is not the debug one will do.
	 */
	private static void sign(Application app) {
		// The JDK's trust store is loaded with no password. The first alias is used, so which
		// certificate that is depends on the JDK.
		try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
			KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
			cacerts.load(in, null);
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					new Signature[] { new Signature(cacerts.getCertificate(cacerts.aliases().nextElement()).getEncoded()) };
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The MDM agent (stand-in) on this device, installed as its package with its MdmApi service and its login screen as launcher; its state answers the app. */
	public static MdmAgentService mdmAgent() {
		Application app = RuntimeEnvironment.getApplication();
		// One agent for each Application, reused within a test.
		if (mdmAgent != null && mdmAgent.getApplication() == app)
			return mdmAgent;
		mdmAgent = Robolectric.setupService(MdmAgentService.class);
		PackageInfo agent = new PackageInfo();
		agent.packageName = MdmAgentService.PACKAGE;
		agent.versionName = mdmAgent.version;
		agent.applicationInfo = new ApplicationInfo();
		agent.applicationInfo.packageName = MdmAgentService.PACKAGE;
		ServiceInfo service = new ServiceInfo();
		service.name = MdmAgentService.class.getName();
		service.packageName = MdmAgentService.PACKAGE;
		service.applicationInfo = agent.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(agent);
		shadowOf(app.getPackageManager()).addOrUpdateService(service);
		ComponentName name = new ComponentName(MdmAgentService.PACKAGE, service.name);
		ComponentName login = new ComponentName(MdmAgentService.PACKAGE, MdmAgentLoginActivity.class.getName());
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(login);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(MdmAgentService.ACTION));
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(login, launcher);
			// The agent's newest version is the installed one, so by default it reports no newer
			// app.
			mdmAgent.newestAppVersions.put(app.getPackageName(), app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// bindService with this intent gets the agent's binder directly.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(MdmAgentService.ACTION).setPackage(MdmAgentService.PACKAGE), name, mdmAgent.onBind(null));
		return mdmAgent;
	}

	/**
	 * Types the id and password on the login screen and presses the login button; true once the main
	 * tabs show, false when the login screen is back with a dialog (the app's login errors) instead.
	 */
	public static boolean logIn(MainActivity activity, String userId, String password) {
		((EditText) activity.findViewById(R.id.editUserId)).setText(userId);
		((EditText) activity.findViewById(R.id.editPassword)).setText(password);
		View loginButton = activity.findViewById(R.id.loginButton);
		// Taken before the click, so a dialog left over from earlier is not read as the login's
		// answer.
		Dialog before = ShadowDialog.getLatestDialog();
		loginButton.performClick();
		// Stops at whichever comes first: the main tabs, or the login screen back with a new
		// dialog showing. It gives up after 20 seconds.
		runUntil(() -> mainTab(activity) != null || (loginButton.getVisibility() == View.VISIBLE
				&& ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()), 20000);
		return mainTab(activity) != null;
	}

	public static MainTabFragment mainTab(MainActivity activity) {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
		// A fragment whose view is not created yet does not count as shown.
		return f instanceof MainTabFragment && f.getView() != null ? (MainTabFragment) f : null;
	}

	/** The screen MainActivity shows in its fragment area once its view is up. */
	static <T extends Fragment> T shown(MainActivity main, Class<T> kind) {
		Fragment[] found = new Fragment[1];
		runUntil(() -> {
			// All three containers are checked; if several match, the last one wins.
			for (int id : new int[] { R.id.fragLayout, R.id.secondLayout, R.id.thirdLayout }) {
				Fragment f = main.getSupportFragmentManager().findFragmentById(id);
				if (kind.isInstance(f) && f.getView() != null)
					found[0] = f;
			}
			return found[0] != null;
		}, 10000);
		if (found[0] == null)
			throw new AssertionError(kind.getSimpleName() + " not shown");
		return kind.cast(found[0]);
	}

	/** The dialog that shows last, once the main looper has drawn it. */
	static View dialog() {
		// The condition never holds, so this idles the full 200 ms to let a posted dialog show.
		runUntil(() -> false, 200);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			throw new AssertionError("no dialog shows");
		return d.getWindow().getDecorView();
	}

	/** The first shown text view under v that matches. */
	static TextView text(View v, Predicate<TextView> which) {
		// isShown skips views hidden directly or through an ancestor. The search is depth-first,
		// checking a view before its children.
		if (v instanceof TextView && v.isShown() && which.test((TextView) v))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				TextView t = text(((ViewGroup) v).getChildAt(k), which);
				if (t != null)
					return t;
			}
		return null;
	}

	/**
	 * Lets the main looper run what the app's threads post to it, its clock going on with the real
	 * one, until the condition holds or the time is up.
	 */
	public static boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Each pass runs the main looper 50 ms of its clock forward, then sleeps 50 ms of real
			// time for background threads. The condition is checked at least once, even when
			// millis is 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) return true;
			// Checked after the condition, so a condition that holds at the deadline still returns
			// true.
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	static File saveScreen(MainActivity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// At least 1×1, because createBitmap rejects a zero width or height, as a view that was
		// never laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
