package com.belrolia.uca;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The layouts must inflate with the app's theme: each view class they name exists, can be built from
// XML, and gets the theme attributes it needs (AppCompat and Material widgets among them).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {
	@Test
	public void everyLayoutOfTheAppInflatesWithTheAppTheme() throws Exception {
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		// R.layout also holds the libraries' layouts; the app's own are the files in src/main/res/layout.
		File dir = new File("src/main/res/layout");
		List<String> failures = new ArrayList<>();
		int inflated = 0;
		for (Field field : R.layout.class.getFields()) {
			if (!new File(dir, field.getName() + ".xml").exists()) {
				continue;
			}
			try {
				inflater.inflate(field.getInt(null), new FrameLayout(context), false);
				inflated++;
			} catch (Exception | Error e) {
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				failures.add(field.getName() + ": " + cause);
			}
		}
		assertTrue("no layout of the app found in R.layout", inflated + failures.size() > 100);
		assertTrue("layouts that do not inflate:\n" + String.join("\n", failures), failures.isEmpty());
	}
}
