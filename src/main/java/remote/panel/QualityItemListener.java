/*
 * Records each tap in the quality dialog as the pending index, 0 high, 1 middle or 2 low, without
 * applying it yet.
 */
package remote.panel;

import android.content.DialogInterface;

public class QualityItemListener implements DialogInterface.OnClickListener {

  public final AppController menu;

  public QualityItemListener(AppController menu) {
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface,
      int index) {
    menu.pendingQuality = index;
  }

}
