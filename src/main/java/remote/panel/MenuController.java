/*
 * Drives the side menu of the remote screen: a toggle button opens and closes a two-page flipper,
 * and its buttons switch input mode, change monitor, ask to quit, and open the popup or window
 * lists owned by the activity. menuState is shared between the toggle and the "more" button: 0
 * means closed, 1 means open on the first page, and 2 means open on the second page. Most actions
 * first hide the activity's menuPopup or menuWindow, so only one of those overlays is shown at a
 * time. The input mode is stored both in the activity and in the library, and is saved to default
 * shared preferences.
 */
package remote.panel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.Drawable2;
import com.brariro.hiremoteplugin.StringIds;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKLIB;
import com.brariro.lib.ZOOKViewer;

public class MenuController {
    public Activity_Remote activity;
    public ZOOKViewer viewer;
    public ZOOKLIB lib;

    public View menuView;
    public Button toggleButton;
    public ViewFlipper menuFlipper;
    public Button inputModeButton;
    public Button monitorButton;
    public Button exeButton;
    public Button winButton;

    /**
     * Starts at 0, which matches the constructor's hiding of menuFlipper and its "open" icon on
     * the toggle.
     */
    public int menuState = 0;

    public MenuController(Activity_Remote activity, View menuView, Button toggleButton) {
        this.activity = activity;
        this.lib = activity.zookLib;
        this.viewer = lib.viewer;
        this.menuView = menuView;
        this.toggleButton = toggleButton;

        // The listener reads menuFlipper when it is clicked, not when it is created, so the field
        // being assigned a few lines later is fine. From state 2, the toggle does not close the
        // menu: it goes back to page 0, stays open in state 1, and also hides the popup.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(menuState) {
                    case 0:
                        menuState = 1;
                        toggleButton.setBackgroundResource(Drawable2.i05_view_rightmenu_closebu);
                        menuFlipper.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        menuState = 0;
                        toggleButton.setBackgroundResource(Drawable2.i05_view_rightmenu_openbu);
                        menuFlipper.setVisibility(View.GONE);
                        break;
                    case 2:
                        menuState = 1;
                        toggleButton.setBackgroundResource(Drawable2.i05_view_rightmenu_closebu);
                        menuFlipper.setDisplayedChild(0);
                        activity.menuPopup.hideMenu();
                        break;
                }
            }
        });

        menuFlipper = (ViewFlipper) menuView.findViewById(ViewIds.menu_viewflipper);
        menuFlipper.setVisibility(View.GONE);
        toggleButton.setBackgroundResource(Drawable2.i05_view_rightmenu_openbu);

        Button exitButton = (Button) menuView.findViewById(ViewIds.btn_menu_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menuPopup.hideMenu();

                // The dialog cannot be dismissed by tapping outside it or pressing back, so the
                // user must pick yes or no. "No" only closes the dialog, while "yes" calls
                // exitWithMessage with null.
                AlertDialog.Builder altBx = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth));
                altBx.setTitle(StringIds.dlg_title_info);
                altBx.setMessage(StringIds.zookremote_text_quit);
                altBx.setCancelable(false);
                altBx.setPositiveButton(StringIds.dlg_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.exitWithMessage(null);
                    }
                });
                altBx.setNegativeButton(StringIds.dlg_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                altBx.show();
            }
        });

        inputModeButton = (Button)menuView.findViewById(ViewIds.btn_menu_inputmode);
        // The starting icon follows the mode the activity already has, so the button shows the
        // correct state before its first click.
        inputModeButton.setBackgroundResource(activity.mouseMode == activity.MOUSEMODE_TOUCH ? Drawable2.btn_menu_touch : Drawable2.btn_menu_mouse);

        inputModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between the two modes. The mouse panel is visible only in mouse
                // mode, and activity.mouseMode and lib.inputMode are given the same value, so the
                // two always agree after a click.
                if(activity.mouseMode == activity.MOUSEMODE_TOUCH) {
                    activity.mouseMode = activity.MOUSEMODE_MOUSE;
                    lib.inputMode = activity.MOUSEMODE_MOUSE;
                    activity.mousePanel.rootView.setVisibility(View.VISIBLE);
                    inputModeButton.setBackgroundResource(Drawable2.btn_menu_mouse);

                    Toast.makeText(activity, StringIds.zookremote_mousemode, Toast.LENGTH_SHORT).show();
                } else {
                    activity.mouseMode = activity.MOUSEMODE_TOUCH;
                    lib.inputMode = activity.MOUSEMODE_TOUCH;
                    activity.mousePanel.rootView.setVisibility(View.GONE);
                    inputModeButton.setBackgroundResource(Drawable2.btn_menu_touch);

                    Toast.makeText(activity, StringIds.zookremote_touchmode, Toast.LENGTH_SHORT).show();
                }

                // The new mode is saved under the key "INPUTMODE". apply writes it in the
                // background, so the click does not wait for storage.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("INPUTMODE", lib.inputMode);
                edit.apply();
            }
        });

        Button keyboardButton = (Button)menuView.findViewById(ViewIds.btn_menu_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fixed message 0x052D with both arguments set to 0. The keyboard itself
                // is handled by whatever receives that message.
                viewer.PostMessage(0x052D, 0, 0);
            }
        });

        Button moreButton = (Button)menuView.findViewById(ViewIds.btn_menu_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets state 2 so that the next toggle click returns to the first page instead of
                // closing the menu.
                menuState = 2;
                toggleButton.setBackgroundResource(Drawable2.i05_view_rightmenu_closebu);
                menuFlipper.setDisplayedChild(1);
            }
        });

        HorizontalScrollView moreScrollView = (HorizontalScrollView)menuView.findViewById(ViewIds.menu_more_scrollview);
        monitorButton = (Button)menuView.findViewById(ViewIds.btn_menu_monitor);
        monitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menuPopup.hideMenu();
                // cycle to the next monitor, wrapping back to the first
                viewer.scrollY++;
                // viewer.scrollX is the upper bound for scrollY, and the count wraps back to 1.
                // For example, with scrollX at 2 and scrollY at 2, the increment gives 3, which is
                // above 2, so scrollY becomes 1. The toast and SendSelectMonitor both use the
                // number after the wrap.
                if(viewer.scrollY > viewer.scrollX)
                    viewer.scrollY = 1;
                Toast.makeText(activity, String.format(activity.getString(StringIds.zookremote_monitor), viewer.scrollY), Toast.LENGTH_SHORT).show();
                viewer.SendSelectMonitor(viewer.scrollY);
            }
        });

        exeButton = (Button) menuView.findViewById(ViewIds.btn_menu_exe);
        exeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menuPopup.hideMenu();
                // When opening the window list, it first empties the list and notifies the adapter
                // so no old entries are shown. It then makes the list visible and sends message
                // 1330 to the activity's handler. If the list is already visible, the same button
                // hides it instead.
                if (activity.menuWindow.rootView.getVisibility() == View.GONE) {
                    activity.menuWindow.windows.clear();
                    activity.menuWindow.windowAdapter.notifyDataSetChanged();
                    activity.menuWindow.rootView.setVisibility(View.VISIBLE);
                    activity.handler.sendEmptyMessage(1330);
                } else activity.menuWindow.hide();
            }
        });

        // popup modes: 1 screen, 2 window, 3 tools, 4 settings
        Button screenButton = (Button)menuView.findViewById(ViewIds.btn_menu_screen);
        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four popup buttons share one pattern: close the window list, then open the
                // popup in the button's mode, or hide it if it is already showing that mode.
                // Pressing the same button twice therefore closes the popup, while pressing a
                // different one switches the popup straight to the new mode.
                activity.menuWindow.hide();
                if(activity.menuPopup.mode != 1) {
                    activity.menuPopup.showMenu(1);
                } else activity.menuPopup.hideMenu();
            }
        });

        winButton = (Button)menuView.findViewById(ViewIds.btn_menu_win);
        winButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menuWindow.hide();
                if(activity.menuPopup.mode != 2) {
                    activity.menuPopup.showMenu(2);
                } else activity.menuPopup.hideMenu();
            }
        });

        Button toolsButton = (Button)menuView.findViewById(ViewIds.btn_menu_tools);
        toolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menuWindow.hide();
                if(activity.menuPopup.mode != 3) {
                    activity.menuPopup.showMenu(3);
                } else activity.menuPopup.hideMenu();
            }
        });

        Button settingButton = (Button)menuView.findViewById(ViewIds.btn_menu_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menuWindow.hide();
                if(activity.menuPopup.mode != 4) {
                    activity.menuPopup.showMenu(4);
                } else activity.menuPopup.hideMenu();
            }
        });
    }

    /**
     * Only the toggle and the menu container are made visible. The flipper keeps whatever
     * visibility menuState last gave it, so a menu that was closed comes back closed.
     */
    public void show() {
        toggleButton.setVisibility(View.VISIBLE);
        menuView.setVisibility(View.VISIBLE);
    }
}
