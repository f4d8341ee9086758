/*
 * Drives a slide-up menu of six reusable text rows whose labels, toggle icons and click actions
 * depend on the current mode. Mode 0 means hidden and modes 1 to 4 fill the rows. showMenu fills
 * the rows for a mode, and the shared click listener routes each tap by mode to one of four
 * handlers. Those handlers flip flags on the settings object, persist them to default shared
 * preferences, send commands through the viewer, or open dialogs and panels. The quality dialog
 * shares pendingQuality with three listener classes that record, apply or discard the choice,
 * while confirmation dialogs gate lock, log-off, reboot and power-off.
 */
package remote.panel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.AnimIds;
import com.brariro.hiremoteplugin.Drawable2;
import com.brariro.hiremoteplugin.StringIds;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKLIB;
import com.brariro.lib.ZOOKViewer;

public class AppController {

  public Activity_Remote activity;

  public ZOOKLIB settings;
  public ZOOKViewer viewer;

  public View menuView;
  /**
   * Which rows are showing: 0 hidden, 1 quality and rotate, 2 power actions, 3 info, 4 settings;
   * showMenu, hideMenu, the click listener and updateSoundItem all read it.
   */
  public int mode;

  /**
   * The same six rows serve every mode; index i holds the view with id menu_cmd_txt(i+1), so
   * handlers tell rows apart by view id alone.
   */
  public TextView[] menuItems;
  /**
   * One listener serves all rows because the same view id means a different action in each mode;
   * taps while mode is 0 or any value outside 1 to 4 do nothing.
   */
  public View.OnClickListener itemClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (mode) {
      case 1:
        menuSubItemClick(v.getId());
        break;
      case 2:
        powerItemClick(v.getId());
        break;
      case 3:
        infoItemClick(v.getId());
        break;
      case 4:
        settingsItemClick(v.getId());
        break;
      default:
        break;
      }
    }

  };

  /**
   * Written by QualityItemListener, then read and reset by QualityOkListener or reset by
   * QualityCancelListener.
   */
  public int pendingQuality; //if not -1, stored value will be applied on ok-clicked.

  /**
   * Requires activity.zookLib and its viewer to exist already and menuView to contain all six
   * menu_cmd_txt views; the menu starts hidden with mode 0.
   */
  public AppController(Activity_Remote activ, View menuView) {
    mode = 0;
    menuItems = new TextView[6];

    pendingQuality = -1;

    activity = activ;
    settings = activity.zookLib;
    viewer = settings.viewer;

    this.menuView = menuView;
    this.menuView.setVisibility(View.GONE);

    menuItems[0] = (TextView)this.menuView.findViewById(ViewIds.menu_cmd_txt1);
    menuItems[0].setOnClickListener(itemClickListener);
    menuItems[1] = (TextView)this.menuView.findViewById(ViewIds.menu_cmd_txt2);
    menuItems[1].setOnClickListener(itemClickListener);
    menuItems[2] = (TextView)this.menuView.findViewById(ViewIds.menu_cmd_txt3);
    menuItems[2].setOnClickListener(itemClickListener);
    menuItems[3] = (TextView)this.menuView.findViewById(ViewIds.menu_cmd_txt4);
    menuItems[3].setOnClickListener(itemClickListener);
    menuItems[4] = (TextView)this.menuView.findViewById(ViewIds.menu_cmd_txt5);
    menuItems[4].setOnClickListener(itemClickListener);
    menuItems[5] = (TextView)this.menuView.findViewById(ViewIds.menu_cmd_txt6);
    menuItems[5].setOnClickListener(itemClickListener);
  }

  public void hideMenu() {
    // Already hidden: returning early keeps the slide-out animation from replaying.
    if (mode == 0)
      return;

    mode = 0;

    menuView.startAnimation(AnimationUtils.loadAnimation(activity, AnimIds.push_down_out));
    this.menuView.setVisibility(View.GONE);
  }

  public void showMenu(int modeX) {
    // Slide-in plays only when coming from the hidden state; switching straight from one mode to
    // another just redraws the rows.
    if (mode == 0) {
      menuView.startAnimation(AnimationUtils.loadAnimation(activity, AnimIds.push_up_in));
    }

    // Rows keep whatever visibility the previous mode left, so each of modes 1 to 4 sets or hides
    // all six rows; any other modeX is still stored and the view shown, but the rows are left as
    // they were.
    mode = modeX;
    switch (modeX) {
    case 1:
      setMenuItem(0, StringIds.zookremote_menu_quality, Drawable2.i04_option_bu4_down);
      // activity.connected serves as the rotation-lock flag: the on icon appears while it is
      // false, matching the toggle in menuSubItemClick.
      if (!activity.connected) {
        setMenuItem(1, StringIds.zookremote_menu_rotate, Drawable2.i04_option_bu2_on);
      } else {
        setMenuItem(1, StringIds.zookremote_menu_rotate, Drawable2.i04_option_bu2_off);
      }

      menuItems[2].setVisibility(View.GONE);
      menuItems[3].setVisibility(View.GONE);
      menuItems[4].setVisibility(View.GONE);
      menuItems[5].setVisibility(View.GONE);
      break;
    case 2:
      setMenuItem(0, StringIds.zookremote_menu_desktop, Drawable2.i04_option_bu4_down);
      setMenuItem(1, StringIds.zookremote_menu_lock, Drawable2.i04_option_bu4_down);
      setMenuItem(2, StringIds.zookremote_menu_logoff, Drawable2.i04_option_bu4_down);
      setMenuItem(3, StringIds.zookremote_menu_reboot, Drawable2.i04_option_bu4_down);
      setMenuItem(4, StringIds.zookremote_menu_poweroff, Drawable2.i04_option_bu4_down);
      menuItems[5].setVisibility(View.GONE);
      break;
    case 3:
      // The process-list row appears only when activity.viewer.screenWidth is 0; otherwise row 0
      // is hidden and only rows 1 and 2 show.
      if (activity.viewer.screenWidth == 0) {
        setMenuItem(0, StringIds.zookremote_menu_process, Drawable2.i04_option_bu4_down);
      } else {
        menuItems[0].setVisibility(View.GONE);
      }
      setMenuItem(1, StringIds.zookremote_menu_remoteinfo, Drawable2.i04_option_bu4_down);
      if (settings.showTip) {
        setMenuItem(2, StringIds.setting_general_connecthint, Drawable2.i04_option_bu2_on);
      } else {
        setMenuItem(2, StringIds.setting_general_connecthint, Drawable2.i04_option_bu2_off);
      }
      menuItems[3].setVisibility(View.GONE);
      menuItems[4].setVisibility(View.GONE);
      menuItems[5].setVisibility(View.GONE);
      break;
    case 4:
      if (settings.twoWayMouse) {
        setMenuItem(0, StringIds.zookremote_menu_2waymouse, Drawable2.i04_option_bu2_on);
      } else {
        setMenuItem(0, StringIds.zookremote_menu_2waymouse, Drawable2.i04_option_bu2_off);
      }

      if (settings.captureDriver) {
        setMenuItem(1, StringIds.zookremote_menu_usedriver, Drawable2.i04_option_bu2_on);
      } else {
        setMenuItem(1, StringIds.zookremote_menu_usedriver, Drawable2.i04_option_bu2_off);
      }

      menuItems[2].setVisibility(View.GONE);
      // Row 3 follows the same screenWidth == 0 rule and shows settings.paused as its state; row 2
      // is always hidden here, so settingsItemClick has no branch for menu_cmd_txt3.
      if (activity.viewer.screenWidth == 0) {
        if (settings.paused) {
          setMenuItem(3, StringIds.zookremote_menu_usesound, Drawable2.i04_option_bu2_on);
        } else {
          setMenuItem(3, StringIds.zookremote_menu_usesound, Drawable2.i04_option_bu2_off);
        }
      } else {
        menuItems[3].setVisibility(View.GONE);
      }
      setMenuItem(4, StringIds.zookremote_menu_mousespeed, Drawable2.i04_option_bu4_down);
      setMenuItem(5, StringIds.zookremote_menu_mousewheel, Drawable2.i04_option_bu4_down);
      break;
    }

    this.menuView.setVisibility(View.VISIBLE);

  }

  /**
   * Sets a row's text and right-hand icon and makes it visible; title and drawable are resource
   * ids and index must be 0 to 5.
   */
  public void setMenuItem(int index, int title, int drawable) {
    menuItems[index].setText(activity.getString(title));
    menuItems[index].setCompoundDrawablesWithIntrinsicBounds(0, 0,
      drawable, 0);
    menuItems[index].setVisibility(View.VISIBLE);
  }

  private void menuSubItemClick(int id) {
    // Items give indexes 0 high, 1 middle, 2 low, and settings.quality is passed as the
    // preselected index, so it must be in that range or -1 for none.
    if (id == ViewIds.menu_cmd_txt1) { //quality
      final CharSequence[] items = {activity.getString(StringIds.setting_remote_quality_high),
          activity.getString(StringIds.setting_remote_quality_middle),
          activity.getString(StringIds.setting_remote_quality_low)};

      AlertDialog.Builder builder = new AlertDialog.Builder(new
        ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
      builder.setTitle(StringIds.zookremote_menu_quality);
      // Not cancelable, so the dialog closes only through yes or no, and both listeners leave
      // pendingQuality at -1 afterwards.
      builder.setCancelable(false);
      builder.setSingleChoiceItems(items, settings.quality, new QualityItemListener(this));
      builder.setPositiveButton(StringIds.dlg_btn_yes, new QualityOkListener(this));
      builder.setNegativeButton(StringIds.dlg_btn_no, new QualityCancelListener(this));
      builder.show();
    } else if (id == ViewIds.menu_cmd_txt2) {//rotate
      // Releasing the lock requests SENSOR orientation so the screen follows the device again.
      if (activity.connected) {
        activity.connected = false;
        int nOldOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        activity.setRequestedOrientation(nOldOrientation);
        setMenuItem(1, StringIds.zookremote_menu_rotate, Drawable2.i04_option_bu2_on);
        Toast.makeText(activity, StringIds.zookremote_rotatefree, Toast.LENGTH_SHORT).show();
      } else {
        activity.connected = true;
        Display d = activity.getWindowManager().getDefaultDisplay();

        // The orientation to lock is derived from the current rotation together with which side is
        // longer, so it works whether the device's natural orientation is portrait or landscape.
        final int rotation = d.getRotation();

        // Get display dimensions
        Point size = new Point();
        d.getSize(size);
        int height = size.y;
        int width = size.x;

        // Lock the screen to the orientation it currently has
        switch (rotation) {
        case Surface.ROTATION_0:
          activity.setRequestedOrientation(height > width ?
              android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
              android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          break;
        // Example: a phone turned sideways reports ROTATION_90 with width 1920 > height 1080 and
        // locks LANDSCAPE; a tablet at ROTATION_90 has height > width and locks REVERSE_PORTRAIT.
        case Surface.ROTATION_90:
          activity.setRequestedOrientation(width > height ?
              android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
              android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
          break;
        case Surface.ROTATION_180:
          activity.setRequestedOrientation(height > width ?
              android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
              android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
          break;
        case Surface.ROTATION_270:
          // Here the rotation runs the other way from ROTATION_90, so a wider-than-tall screen
          // locks REVERSE_LANDSCAPE instead of LANDSCAPE.
          activity.setRequestedOrientation(width > height ?
              android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
              android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          break;
        }

        setMenuItem(1, StringIds.zookremote_menu_rotate, Drawable2.i04_option_bu2_off);
        Toast.makeText(activity, StringIds.zookremote_rotatelock, Toast.LENGTH_SHORT).show();
      }
    }
  }

  private void infoItemClick(int id) {
    // Reachable only while row 0 was shown, that is when screenWidth was 0; a new ListPanel
    // replaces the activity's previous one, the request goes out through that panel's viewer, and
    // a network progress message is shown.
    if (id == ViewIds.menu_cmd_txt1) {//process list
      activity.listPanel = new ListPanel(activity);
      activity.listPanel.viewer.SendProcessListCmd();
      activity.listPanel.show();
      activity.listPanel.showProgress("", activity.listPanel.context.getString(StringIds.dlg_progress_network));
    } else if (id == ViewIds.menu_cmd_txt2) {//remote info
      activity.tipPanel = new RemoteInfoDialog(activity);
      activity.tipPanel.show();
    } else if (id == ViewIds.menu_cmd_txt3) {//show tip
      // Toggles the flag, redraws row 2 to match, and saves it under SHOWTIP; apply writes in the
      // background.
      settings.showTip = !settings.showTip;
      if (settings.showTip) {
        setMenuItem(2, StringIds.setting_general_connecthint, Drawable2.i04_option_bu2_on);
      } else {
        setMenuItem(2, StringIds.setting_general_connecthint, Drawable2.i04_option_bu2_off);
      }
      SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
      SharedPreferences.Editor editor = myPrefs.edit();
      editor.putBoolean("SHOWTIP", settings.showTip);
      editor.apply();
    }
  }

  /**
   * Ids map to mode 4 rows: txt1 two-way mouse, txt2 capture driver, txt4 sound, and txt5 and txt6
   * open ExtraPanel with 0 or 1.
   */
  private void settingsItemClick(int id) {
    SharedPreferences myPrefs;
    SharedPreferences.Editor editor;

    if (id == ViewIds.menu_cmd_txt1) {
      settings.twoWayMouse = !settings.twoWayMouse;
      if (settings.twoWayMouse) {
        setMenuItem(0, StringIds.zookremote_menu_2waymouse, Drawable2.i04_option_bu2_on);
      } else {
        setMenuItem(0, StringIds.zookremote_menu_2waymouse, Drawable2.i04_option_bu2_off);
      }

      myPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
      editor = myPrefs.edit();
      editor.putBoolean("2WAYMOUSE", settings.twoWayMouse);
      editor.apply();
      // Turning two-way mouse on collapses the pad, while turning it off hides padView entirely.
      if (settings.twoWayMouse) {
        activity.padPanel.collapsePad();
      } else {
        activity.padPanel.padView.setVisibility(View.GONE);
      }
    } else if (id == ViewIds.menu_cmd_txt2) {
      settings.captureDriver = !settings.captureDriver;
      if (settings.captureDriver) {
        setMenuItem(1, StringIds.zookremote_menu_usedriver, Drawable2.i04_option_bu2_on);
      } else {
        setMenuItem(1, StringIds.zookremote_menu_usedriver, Drawable2.i04_option_bu2_off);
      }

      myPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
      editor = myPrefs.edit();
      editor.putBoolean("CAPTUREDRIVER", settings.captureDriver);
      editor.apply();
      // The preference is saved locally before the new value is sent through the viewer.
      viewer.SendUseDriver(settings.captureDriver);
    } else if (id == ViewIds.menu_cmd_txt4) {
      // Unlike the other toggles, paused is not written to preferences; the change is posted to
      // the viewer's message handler instead.
      settings.paused = !settings.paused;
      if (settings.paused) {
        setMenuItem(3, StringIds.zookremote_menu_usesound, Drawable2.i04_option_bu2_on);
        viewer.messageHandler.sendEmptyMessage(0x0500 + 0x00ff);
      } else {
        setMenuItem(3, StringIds.zookremote_menu_usesound, Drawable2.i04_option_bu2_off);
        viewer.messageHandler.sendEmptyMessage(0x0500 + 0x0100);
      }
    } else if (id == ViewIds.menu_cmd_txt5) {
      activity.extraPanel = new ExtraPanel(activity, 0);
      activity.extraPanel.show();
    } else if (id == ViewIds.menu_cmd_txt6) {
      activity.extraPanel = new ExtraPanel(activity, 1);
      activity.extraPanel.show();
    }
  }

  private void powerItemClick(int id) {
    // Ids map to mode 2 rows. Show desktop presses the windows key, presses and releases 0x64,
    // then releases the windows key, so the second key goes out while the first is held.
    if (id == ViewIds.menu_cmd_txt1) {
      //send show desktop hotkey
      viewer.SendKeyEvent(0, 0xffeb, true); //windows key
      viewer.SendKeyEvent(0, 0x64, true);
      viewer.SendKeyEvent(0, 0x64, false);
      viewer.SendKeyEvent(0, 0xffeb, false);
    } else if (id == ViewIds.menu_cmd_txt2) {
      // The remaining power actions only run after the yes button of a confirmation dialog.
      showConfirmDialog(1); // screen lock
    } else if (id == ViewIds.menu_cmd_txt3) {
      showConfirmDialog(2); //log off
    } else if (id == ViewIds.menu_cmd_txt4) {
      showConfirmDialog(3); //reboot
    } else if (id == ViewIds.menu_cmd_txt5) {
      showConfirmDialog(4); //power off
    }
  }

  /**
   * Lets code outside the menu reflect the sound state; row 3 is redrawn only while mode 4 is
   * open, and settings.paused is left unchanged.
   */
  public void updateSoundItem(boolean enable) {
    if (mode == 4) {
      if (enable) {
        setMenuItem(3, StringIds.zookremote_menu_usesound, Drawable2.i04_option_bu2_on);
      } else {
        setMenuItem(3, StringIds.zookremote_menu_usesound, Drawable2.i04_option_bu2_off);
      }
    }
  }

  /**
   * Type 1 to 4 selects lock, log off, reboot or power off; any other type shows a dialog with no
   * message whose yes button only hides the menu.
   */
  public void showConfirmDialog(final int type) {
    int msgid = 0;
    AlertDialog.Builder builder = new
        AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
    builder.setTitle(StringIds.dlg_title_info);
    switch (type) {
    case 1:
      msgid = StringIds.zookremote_text_screenlock;
      break;
    case 2:
      msgid = StringIds.zookremote_text_logoff;
      break;
    case 3:
      msgid = StringIds.zookremote_text_reboot;
      break;
    case 4:
      msgid = StringIds.zookremote_text_poweroff;
      break;
    }

    if (msgid != 0) {
      builder.setMessage(msgid);
    }
    builder.setCancelable(false);
    builder.setPositiveButton(StringIds.dlg_btn_yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface arg0, int arg1) {
        // Screen lock uses the same held-windows-key sequence as show desktop, with key code 0x6c.
        switch (type) {
        case 1:
          viewer.SendKeyEvent(0, 0xffeb, true); //windows key
          viewer.SendKeyEvent(0, 0x6c, true);
          viewer.SendKeyEvent(0, 0x6c, false);
          viewer.SendKeyEvent(0, 0xffeb, false);
          break;
        case 2:
          viewer.SendLogOff();
          break;
        case 3:
          // waitingForRetry is set before the restart request goes out; reboot and power off both
          // also post message 0x0010 to the viewer's handler.
          activity.waitingForRetry = true;
          viewer.SendRestartWindow();
          viewer.messageHandler.sendEmptyMessage(0x0010);
          break;
        case 4:
          viewer.SendPowerOff();
          viewer.messageHandler.sendEmptyMessage(0x0010);
          break;
        }

        // Only yes closes the menu; no leaves it open at the power rows.
        hideMenu();
      }
    });

    builder.setNegativeButton(StringIds.dlg_btn_no, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface arg0, int arg1) { }
    });
    builder.show();
  }


}
