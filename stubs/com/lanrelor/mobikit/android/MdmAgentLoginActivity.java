package com.lanrelor.mobikit.android;

import android.app.Activity;

/**
 * Stand-in for the MDM agent app's login screen, its launcher activity (package com.lanrelor.mobikit.android),
 * which the app opens when nobody is logged in to the MDM. The start (AppLauncher) installs it with the
 * agent's MdmApi service (MdmAgentService).
 */
public class MdmAgentLoginActivity extends Activity {
}
