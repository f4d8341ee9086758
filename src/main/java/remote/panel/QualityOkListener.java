/*
 * Applies the quality dialog's choice on yes, then clears pendingQuality in every case.
 */
package remote.panel;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class QualityOkListener implements DialogInterface.OnClickListener {

  public final AppController menu;

  public QualityOkListener(AppController menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface,
      int paramInt) {
    // Example: with quality 0 and 2 picked, 2 is saved under QUALITY_INDEX, sent, and a screen
    // refresh requested; picking nothing or 0 again sends nothing.
    if (menu.pendingQuality != -1 && menu.settings.quality != menu.pendingQuality) {
      menu.settings.quality = menu.pendingQuality;

      SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(menu.activity);
      SharedPreferences.Editor editor = myPrefs.edit();
      editor.putInt("QUALITY_INDEX", menu.settings.quality);
      editor.apply();
      menu.viewer.SendChangeQuality(menu.pendingQuality);
      menu.viewer.SendRefreshScreenCmd(true);
    }
    menu.pendingQuality = -1;
  }

}
