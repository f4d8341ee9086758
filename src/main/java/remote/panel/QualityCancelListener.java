/*
 * Handles the quality dialog's no button by dropping any pending choice, so nothing is applied and
 * the next dialog starts fresh.
 */
package remote.panel;

import android.content.DialogInterface;

public class QualityCancelListener implements DialogInterface.OnClickListener {

  public final AppController menu;

  public QualityCancelListener(AppController menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface,
      int paramInt) {
    menu.pendingQuality = -1;
  }

}
