/*
 * Builds the settings screen from the shared Config, Servers and LoginUserVO singletons. Each
 * control is set from its stored value, and server or feature flags decide which sections are
 * shown. A change is written back either to a Config field plus an OPT key in the "UCA"
 * preferences, or through a Config setter. Screen changes and closing are not done here: the
 * fragment posts MainActivity.MessageEvent objects on EventBus for a subscriber to act on.
 * Do-not-disturb times go through the format and parse helpers at the end, which the four Silent*
 * listener classes also call. Fingerprint enrollment starts ScreenLockActivity with request code
 * 0, and onActivityResult sets the switch from the result.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.UCABioMetricPrompt;
import com.belrolia.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends Fragment
{
	private TextView versionText;
	/**
	 * serverUrlEdit and serverPortEdit are assigned only when the server section is shown, so they
	 * stay null when disableNetwork or disableDisplayServerInfo is set.
	 */
	private EditText serverUrlEdit;
	private EditText serverPortEdit;
	private SwitchButton autoLoginSwitch;
	private SwitchButton saveIdSwitch;
    private SwitchButton expandMySectionSwitch;
    private SwitchButton chatEnterKeySwitch;

    /**
     * Assigned only when the new title bar, the lock screen and fingerprint are all enabled;
     * onActivityResult sets its state after ScreenLockActivity returns.
     */
    private SwitchButton fingerPrintSwitch;
	
	// 알림설정(분화)
	private SwitchButton pushChatSwitch;
	private SwitchButton pushMessageSwitch;
	private SwitchButton pushAlarmSwitch;

	/**
	 * Its checked state mirrors Config.getDoNotDisturb, and it exists only while the
	 * do-not-disturb section is visible.
	 */
	private SwitchButton silentPushSwitch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		CmmAndUtil.checkRestartFirstFragment(getActivity());

        // The layout chosen here decides which lock-screen views exist: the enableNewTitleBar
        // branch further down looks up lockScreenLayout and its children, while the other branch
        // looks up btnLockScreenOption.
        View mainView = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_setting_2 : R.layout.fragment_setting, container, false);

		// An empty click listener makes the root view clickable, so taps on blank areas are
		// consumed instead of reaching views beneath this fragment.
		mainView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {}
		});

        if (Servers.sharedInstance().isVelrolix)
        {
            RelativeLayout titleLayout = mainView.findViewById(R.id.titleLayout);

            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // Runs after the Velrolix colour, so when both flags hold, setBackground replaces that
        // colour with the gradient.
        if (Config.sharedInstance().enableBgGradient)
        {
            RelativeLayout titleLayout = mainView.findViewById(R.id.titleLayout);

            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }
		
		MaterialIconView btnClose = mainView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment passes itself as data, so the subscriber can tell which fragment
				// sent close event 12.
				MainActivity.MessageEvent event = new MainActivity.MessageEvent(12);
				event.data = SettingFragment.this;
				EventBus.getDefault().post(event);
			}});
		
		// 채팅 아이디 저장
        LinearLayout saveIdLayout = mainView.findViewById(R.id.saveIdLayout);

        // For Mirae only the row is hidden; the switch below is still set up and wired.
        if (Servers.sharedInstance().isMirae)
        {
            saveIdLayout.setVisibility(View.GONE);
        }

		// The switch is checked before its listener is attached, so showing the stored value does
		// not fire a write.
		saveIdSwitch = mainView.findViewById(R.id.switchSaveId);
		saveIdSwitch.setChecked(Config.sharedInstance().saveID);
		saveIdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mode 0 is Context.MODE_PRIVATE, and commit() writes synchronously. Each switch
				// below uses the same steps: set the Config field in memory, then mirror it under
				// its own OPT key in the "UCA" file.
				SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
				SharedPreferences.Editor editor = spf.edit();
				Config.sharedInstance().saveID = isChecked;
				editor.putBoolean("OPT220", Config.sharedInstance().saveID);
				editor.commit();			
			}
		});
		
		// 자동로그인
        LinearLayout autoLoginLayout = mainView.findViewById(R.id.autoLoginLayout);

        // The auto-login row is hidden for both Mirae and Velrolix, but its switch is still bound.
        if (Servers.sharedInstance().isMirae || Servers.sharedInstance().isVelrolix)
        {
            autoLoginLayout.setVisibility(View.GONE);
        }
		autoLoginSwitch = mainView.findViewById(R.id.switchAutoLogin);
		autoLoginSwitch.setChecked(Config.sharedInstance().autoLogin);
		autoLoginSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
				SharedPreferences.Editor editor = spf.edit();
				Config.sharedInstance().autoLogin = isChecked;
				editor.putBoolean("OPT223", Config.sharedInstance().autoLogin);
				editor.commit();
			}
		});


		// 나의 조직도 펼치기
        expandMySectionSwitch = mainView.findViewById(R.id.switchExpandMySection);
        expandMySectionSwitch.setChecked(Config.sharedInstance().expandMyOrgSection);
        expandMySectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
                SharedPreferences.Editor editor = spf.edit();
                Config.sharedInstance().expandMyOrgSection = isChecked;
                editor.putBoolean("OPT340", Config.sharedInstance().expandMyOrgSection);
                editor.commit();
            }
        });


        // 메시지 수신알림
		pushChatSwitch =  mainView.findViewById(R.id.switchPushChat);
		pushMessageSwitch =  mainView.findViewById(R.id.switchPushMessage);
		pushChatSwitch.setChecked(Config.sharedInstance().notificationPushChat);
		pushMessageSwitch.setChecked(Config.sharedInstance().notificationPushMessage);
		// The alarm switch is looked up here but gets its checked state only after its listener is
		// attached, and only when alarm notifications are not disabled.
		pushAlarmSwitch =  mainView.findViewById(R.id.switchPushNotification);
		
		pushChatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
				SharedPreferences.Editor editor = spf.edit();
				Config.sharedInstance().notificationPushChat = isChecked;
				editor.putBoolean("OPT610", Config.sharedInstance().notificationPushChat);
				editor.commit();
			}
		});
		
		pushMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
				SharedPreferences.Editor editor = spf.edit();
				Config.sharedInstance().notificationPushMessage = isChecked;
				editor.putBoolean("OPT620", Config.sharedInstance().notificationPushMessage);
				editor.commit();
			}
		});
		
		pushAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Extra guard: with alarm notifications disabled the switch is hidden anyway, and
				// a toggle would leave notificationPushAlarm and OPT630 untouched.
				if (!Config.sharedInstance().disableAlarmNotification)
				{
					SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
					SharedPreferences.Editor editor = spf.edit();
					Config.sharedInstance().notificationPushAlarm = isChecked;
					editor.putBoolean("OPT630", Config.sharedInstance().notificationPushAlarm);
					editor.commit();
				}
			}
		});

		if (Config.sharedInstance().disableAlarmNotification)
        {
            pushAlarmSwitch.setVisibility(View.GONE);
        }
        else
        {
            // Unlike the other switches, the listener is already attached here, so setting the
            // stored state may run it and write the same value back to OPT630.
            pushAlarmSwitch.setChecked(Config.sharedInstance().notificationPushAlarm);
        }

		// 방해금지모드 설정
		ConstraintLayout silentConfigLayout = mainView.findViewById(R.id.SilentConfigLayout);

		ConstraintLayout silentTimeConfigLayout = mainView.findViewById(R.id.SilentTimeConfigLayout);

		final TextView silentStartText = mainView.findViewById(R.id.SilentStartText);

		final TextView silentFinishText = mainView.findViewById(R.id.SilentFinishText);

		final TextView silentStartDayText = mainView.findViewById(R.id.SilentStartDayText);

		final TextView silentFinishDayText = mainView.findViewById(R.id.SilentFinishDayText);

		silentPushSwitch =  mainView.findViewById(R.id.switchSilentPushNotification);

		// The do-not-disturb section shows when either the mobile rule allows it or the server is
		// the cloud variant; otherwise the whole block is hidden.
		if(LoginUserVO.sharedInstance().isRuleFuncMobile6()||(Servers.sharedInstance().isUCWORKSCloud)) {
			silentConfigLayout.setVisibility(View.VISIBLE);

			// The stored flag is applied before the listener is attached, so opening the screen
			// does not rerun the seeding logic below.
			silentPushSwitch.setChecked(Config.sharedInstance().getDoNotDisturb(getContext()));

			silentPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Turning it on shows the time rows and makes sure both times hold a real
					// value before the flag itself is stored.
					if(isChecked) {
						silentTimeConfigLayout.setVisibility(View.VISIBLE);

						// 이전 설정된 방해금지시간대 가져오기
						long startTime = Config.sharedInstance().getDoNotDisturbStartTime(getContext());
						long finishTime = Config.sharedInstance().getDoNotDisturbFinishTime(getContext());

						// A stored value of 0 counts as unset. If either time is 0, both start and
						// finish are seeded with the same current time, even if the other one was
						// already set.
						if(startTime==0||finishTime==0) {
							long nowTime = System.currentTimeMillis();

							Date date = new Date(nowTime);
							// Formatting to "HH:mm" and parsing back drops the seconds and the
							// date. For example, 14:37:52 becomes 14:37 on the epoch day in the
							// default time zone. This matches the form parseHourMinute gives for
							// picker input.
							SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm");
							String strTime = simpleDate.format(date);
							try {
								date = simpleDate.parse(strTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// With the example above, the labels show the locale's PM marker and
							// "02 : 37" for both start and finish.
							long mTime = date.getTime();

							silentStartDayText.setText(formatAmPm(mTime));
							silentStartText.setText(formatHourMinute(mTime));
							silentFinishDayText.setText(formatAmPm(mTime));
							silentFinishText.setText(formatHourMinute(mTime));

							// 설정 안해놓은 경우 미리 설정하기
							Config.sharedInstance().setDoNotDisturbStartTime(getContext(),mTime);
							Config.sharedInstance().setDoNotDisturbFinishTime(getContext(),mTime);

						} else {
							// Both times are already set, so they are shown and written back to
							// Config unchanged.
							silentStartDayText.setText(formatAmPm(startTime));
							silentStartText.setText(formatHourMinute(startTime));

							Config.sharedInstance().setDoNotDisturbStartTime(getContext(),startTime);

							silentFinishDayText.setText(formatAmPm(finishTime));
							silentFinishText.setText(formatHourMinute(finishTime));

							Config.sharedInstance().setDoNotDisturbFinishTime(getContext(),finishTime);
						}

						// The flag is stored last, after both times have been written.
						Config.sharedInstance().setDoNotDisturb(getContext(),true);
					} else {
						// Turning it off only hides the time rows and clears the flag; the stored
						// start and finish times are kept for the next time it is turned on.
						silentTimeConfigLayout.setVisibility(View.GONE);

						Config.sharedInstance().setDoNotDisturb(getContext(),false);
					}
				}
			});

			// The listeners receive this fragment so they can reuse its format and parse helpers;
			// they update these same label pairs and write through Config.
			silentStartText.setOnClickListener(new SilentStartClickListener(this,silentStartDayText,silentStartText));

			silentFinishText.setOnClickListener(new SilentFinishClickListener(this,silentFinishDayText,silentFinishText));

			// 이전 설정된 방해금지시간대 가져오기
			long startTime = Config.sharedInstance().getDoNotDisturbStartTime(getContext());
			long finishTime = Config.sharedInstance().getDoNotDisturbFinishTime(getContext());

			// When nothing is stored, the current time is only displayed here and is not saved.
			// Saving happens only in the switch handler or the time pickers.
			if(startTime==0) {
				startTime = System.currentTimeMillis();
			}
			silentStartDayText.setText(formatAmPm(startTime));
			silentStartText.setText(formatHourMinute(startTime));

			if(finishTime==0) {
				finishTime = System.currentTimeMillis();
				silentFinishDayText.setText(formatAmPm(finishTime));
				silentFinishText.setText(formatHourMinute(finishTime));
			} else {
				silentFinishDayText.setText(formatAmPm(finishTime));
				silentFinishText.setText(formatHourMinute(finishTime));
			}

			// Visibility follows the stored flag rather than the switch, though both were set from
			// the same getDoNotDisturb value above.
			if (Config.sharedInstance().getDoNotDisturb(getContext())) {
				silentTimeConfigLayout.setVisibility(View.VISIBLE);
			} else {
				silentTimeConfigLayout.setVisibility(View.GONE);
			}


		} else {
			silentConfigLayout.setVisibility(View.GONE);
		}
		
        LinearLayout expandOptionButton = mainView.findViewById(R.id.btnExpandBuddyOption);
        final TextView expandOptionText = mainView.findViewById(R.id.ExpandBuddyOptionText);
        // expandBuddyOption is used directly as an index into the userExpand array, so it must be
        // within that array's range or the lookup throws.
        expandOptionText.setText(getResources().getStringArray(R.array.userExpand)[Config.sharedInstance().expandBuddyOption]);
        expandOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoundDialog.showSingleChoiceDialog(
                        getContext(),
                        getString(R.string.lb214),
                        R.array.userExpand,
                        Config.sharedInstance().expandBuddyOption,
                        new RoundDialog.SingleChoiceDialogCallback() {
                            @Override
                            public void onPositiveClicked(Integer selection, CharSequence value) {
                                // On confirm, the index is stored in Config and under OPT320, and
                                // the row label shows the chosen text. Cancel changes nothing.
                                Config.sharedInstance().expandBuddyOption = selection;
                                expandOptionText.setText(value.toString());
                                SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
                                SharedPreferences.Editor editor = spf.edit();
                                editor.putInt("OPT320", Config.sharedInstance().expandBuddyOption);
                                editor.commit();
                            }
                            @Override
                            public void onNegativeClicked() { }
                        },
                        3,
                        true
                );
            }
        });

		chatEnterKeySwitch =  mainView.findViewById(R.id.switchChatEnterKey);
		// This switch is read through getChatEnterKey. Its handler writes only the OPT1707
		// preference and sets no Config field.
		chatEnterKeySwitch.setChecked(Config.sharedInstance().getChatEnterKey(getContext()));

		chatEnterKeySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
				SharedPreferences.Editor editor = spf.edit();

				editor.putBoolean("OPT1707", isChecked);
				editor.commit();
			}
		});

		LinearLayout pushSoundLayout = mainView.findViewById(R.id.pushSoundConfigLayout);

		final TextView pushSoundText = mainView.findViewById(R.id.PushSoundConfigText);

		// When push-sound config is disabled, the row is hidden and no click handler is attached.
		if(Config.sharedInstance().enablePushSoundConfig) {
			pushSoundLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoundDialog.showSingleChoiceDialog(
							getContext(),
							getString(R.string.lb214),
							R.array.soundConfig,
							Config.sharedInstance().pushSoundSelection,
							new RoundDialog.SingleChoiceDialogCallback() {
								@Override
								public void onPositiveClicked(Integer selection, CharSequence value) {
									Config.sharedInstance().pushSoundSelection = selection;
									pushSoundText.setText(value);
									SharedPreferences spf = getActivity().getSharedPreferences("UCA", 0);
									SharedPreferences.Editor editor = spf.edit();
									editor.putInt("OPT350", Config.sharedInstance().pushSoundSelection);
									editor.commit();
								}
								@Override
								public void onNegativeClicked() { }
							},
							3,
							true
					);
				}
			});
			pushSoundLayout.setVisibility(View.VISIBLE);
			// pushSoundSelection indexes the soundConfig array directly, so it must be a valid
			// index of that array.
			pushSoundText.setText(getResources().getStringArray(R.array.soundConfig)[Config.sharedInstance().pushSoundSelection]);
		} else {
			pushSoundLayout.setVisibility(View.GONE);
		}
		
		versionText = mainView.findViewById(R.id.textVersion);
        // Order matters: a debuggable build gets the "D" suffix even if FCM is disabled or the
        // server is the dev cloud. Next come "C" for disabled FCM, then the plain name, and the
        // "DEV_" prefix only for the dev cloud.
        if (CmmAndUtil.isDebuggable(getActivity()))
        {
            versionText.setText(CmmAndUtil.getPackageVersionName(getActivity()) + "D");
        }
		else if (Config.sharedInstance().disableFcmPush)
		{
			versionText.setText(CmmAndUtil.getPackageVersionName(getActivity()) + "C");
		}
        else if (!Servers.sharedInstance().isUCWORKSCloud_DEV)
        {
            versionText.setText(CmmAndUtil.getPackageVersionName(getActivity()));
        }
        else
        {
            versionText.setText("DEV_" + CmmAndUtil.getPackageVersionName(getActivity()));
        }
		
		LinearLayout viewOption = mainView.findViewById(R.id.btnBuddyViewOption);
		viewOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// buddyViewOption holds the preselected item indices as strings. Each must parse
				// as an integer, or Integer.parseInt throws a NumberFormatException before any
				// dialog is shown.
				final String[] options = Config.sharedInstance().buddyViewOption;
				Integer[] optionsInt = new Integer[options.length];
				for (int i = 0; i < options.length; i++)
					optionsInt[i] = Integer.parseInt(options[i]);

                // The item array depends on the server: Velrolix and SSYENC each have their own,
                // and every other server uses the default buddyview array.
                if (Servers.sharedInstance().isVelrolix)
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), R.array.buddyviewVelrolix, optionsInt,
                            new RoundDialog.MultiChoiceDialogCallback() {
                                @Override
                                public void onPositiveClicked(Integer[] selections, CharSequence[] values) {
                                    // The title-less setter is chosen only for the Velrolix and
                                    // SSYENC arrays; the default array always uses
                                    // setBuddyViewOption.
                                    if (Config.sharedInstance().disableBuddyViewTitle) {
                                        Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), selections);
                                    } else {
                                        Config.sharedInstance().setBuddyViewOption(getContext(), selections);
                                    }
                                    // After saving, BuddyListFragment and OrganizationFragment are
                                    // each sent an event so both lists see the new view option.
                                    EventBus.getDefault().post(new BuddyListFragment.BuddyEvent(11));
                                    EventBus.getDefault().post(new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.UPDATE_TREE));
                                }
                                @Override
                                public void onNegativeClicked() {
                                }
                            }, 1, true);
                else if (Servers.sharedInstance().isSSYENC)
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), R.array.buddyviewssyenc, optionsInt,
                            new RoundDialog.MultiChoiceDialogCallback() {
                                @Override
                                public void onPositiveClicked(Integer[] selections, CharSequence[] values) {
                                    if (Config.sharedInstance().disableBuddyViewTitle) {
                                        Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), selections);
                                    } else {
                                        Config.sharedInstance().setBuddyViewOption(getContext(), selections);
                                    }
                                    EventBus.getDefault().post(new BuddyListFragment.BuddyEvent(11));
                                    EventBus.getDefault().post(new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.UPDATE_TREE));
                                }
                                @Override
                                public void onNegativeClicked() {
                                }
                            }, 1, true);
                else
                    RoundDialog.showMultiChoiceDialog(getContext(), getString(R.string.lb125), R.array.buddyview, optionsInt,
						new RoundDialog.MultiChoiceDialogCallback() {
							@Override
							public void onPositiveClicked(Integer[] selections, CharSequence[] values) {
								Config.sharedInstance().setBuddyViewOption(getContext(), selections);
								EventBus.getDefault().post(new BuddyListFragment.BuddyEvent(11));
								EventBus.getDefault().post(new OrganizationFragment.TreeEvent(OrganizationFragment.TreeEvent.UPDATE_TREE));
							}
							@Override
							public void onNegativeClicked() {
							}
						}, 1, true);
			}
		});

		LinearLayout fontSizeButton = mainView.findViewById(R.id.btnChatFontSize);
		fontSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening a sub-screen is also delegated: event 13 carries the new fragment
				// instance to show. The background and password rows below do the same.
				FontSizeFragment fragment = new FontSizeFragment();
				MainActivity.MessageEvent event = new MainActivity.MessageEvent(13);
				event.data = fragment;
				EventBus.getDefault().post(event);
			}
		});

        LinearLayout bgButton = mainView.findViewById(R.id.btnBackgroudOption);
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundSettingFragment fragment = new BackgroundSettingFragment();
                MainActivity.MessageEvent event = new MainActivity.MessageEvent(13);
                event.data = fragment;
                EventBus.getDefault().post(event);
            }
        });

        // With the new title bar, lock options live in lockScreenLayout, where PIN and fingerprint
        // can each be hidden. With the old bar, there is only the single btnLockScreenOption row,
        // and it depends on enablePincode.
        if (Config.sharedInstance().enableNewTitleBar)
        {
            if (Config.sharedInstance().enableLockScreen)
            {
                LinearLayout lockLayout = mainView.findViewById(R.id.lockScreenLayout);
                lockLayout.setVisibility(View.VISIBLE);

                if (Config.sharedInstance().enablePincode)
                {
                    LinearLayout pincodeOption = mainView.findViewById(R.id.btnLockScreenPin);
                    pincodeOption.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Both layouts send the same request for the PIN screen: event 60 with
                            // arg1 3.
                            MainActivity.MessageEvent event = new MainActivity.MessageEvent(60);
                            event.arg1 = 3;
                            EventBus.getDefault().post(event);
                        }
                    });
                }
                else
                {
                    LinearLayout pincodeOption = mainView.findViewById(R.id.btnLockScreenPin);
                    pincodeOption.setVisibility(View.GONE);
                }

                if (Config.sharedInstance().enableFingerPrint)
                {
                    LinearLayout fingerPrintLayout = mainView.findViewById(R.id.btnLockScreenFingerPrint);


                    fingerPrintSwitch =  mainView.findViewById(R.id.switchLockScreenFingerPrint);
                    fingerPrintSwitch.setChecked(Config.sharedInstance().getBiometric(getContext()));

                    fingerPrintLayout.setVisibility(View.VISIBLE);

                    fingerPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // 지문 사용 가능 여부 판단.
                            int result = UCABioMetricPrompt.sharedInstance().confirmBiometric(getContext());

                            // Codes 11 and 12 from confirmBiometric are treated as biometrics
                            // unavailable. The switch is forced off and any stored biometric is
                            // deleted, whatever the user chose.
                            if (result == 11 || result == 12)
                            {
                                RoundDialog.showDialog(getContext(), getString(R.string.biometric_not_available));

                                fingerPrintSwitch.setChecked(false);

                                Config.sharedInstance().deleteBiometric(getContext());

                                return;
                            }

                            if (isChecked)
                            {
                                // An early return when a biometric is already stored.
                                // onActivityResult checks the switch after a successful
                                // enrollment, and without this check that would start
                                // ScreenLockActivity again.
                                if (Config.sharedInstance().getBiometric(getContext()))
                                {
                                    return;
                                }

                                // Request code 0 is the value onActivityResult matches to set the
                                // switch from the enrollment result.
                                Intent intent = new Intent(getContext(), ScreenLockActivity.class);
                                intent.putExtra("LOCK_AUTH_MODE_BIOMETRIC", 0);
                                startActivityForResult(intent, 0);
                            }
                            else
                            {
                                // Unchecking with a stored biometric resets the lock mode to 0 and
                                // deletes the biometric.
                                if (Config.sharedInstance().getBiometric(getContext()))
                                {
                                    Config.sharedInstance().saveLockMode(getContext(), 0);
                                    Config.sharedInstance().deleteBiometric(getContext());
                                }
                                else
                                {
                                    // Nothing is stored, so the switch is simply left off.
                                    fingerPrintSwitch.setChecked(false);
                                }
                            }
                        }
                    });
                }
                else
                {
                    LinearLayout fingerPrintLayout = mainView.findViewById(R.id.btnLockScreenFingerPrint);
                    fingerPrintLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                LinearLayout lockLayout = mainView.findViewById(R.id.lockScreenLayout);
                lockLayout.setVisibility(View.GONE);
            }
        }
		else if (Config.sharedInstance().enablePincode)
		{
			LinearLayout lockOption = mainView.findViewById(R.id.btnLockScreenOption);
			lockOption.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainActivity.MessageEvent event = new MainActivity.MessageEvent(60);
					event.arg1 = 3;
					EventBus.getDefault().post(event);
				}
			});
		} else {
            LinearLayout lockOption = mainView.findViewById(R.id.btnLockScreenOption);
            lockOption.setVisibility(View.GONE);
		}
		
		LinearLayout pwChange = mainView.findViewById(R.id.btnChangePassword);

		// The password change row needs the company rule and is never shown for Velrolix.
		if((LoginUserVO.sharedInstance().getRuleComp26PasswordChange())&&!Servers.sharedInstance().isVelrolix)
		{
			pwChange.setVisibility(View.VISIBLE);

			pwChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PasswordChangeFragment fragment = new PasswordChangeFragment();
					MainActivity.MessageEvent event = new MainActivity.MessageEvent(13);
					event.data = fragment;
					EventBus.getDefault().post(event);
				}
			});
		} else {
			pwChange.setVisibility(View.GONE);
		}
		
		// ip, port
		LinearLayout serverLayout = mainView.findViewById(R.id.serverLayout);
        if (Config.sharedInstance().disableNetwork || Config.sharedInstance().disableDisplayServerInfo)
        {
            serverLayout.setVisibility(View.GONE);
        }
        else
        {
            serverUrlEdit = mainView.findViewById(R.id.editServerUrl);
            // The fields only display the Config values; nothing in this file saves edits back.
            serverUrlEdit.setText(Config.sharedInstance().serverUrl);

            serverPortEdit = mainView.findViewById(R.id.editServerPort);
            serverPortEdit.setText(Config.sharedInstance().serverPort);
        }

        // 비디오 해상도
		if(Config.sharedInstance().enableVoiceChat)
		{
			LinearLayout voiceChatConfigLayout = mainView.findViewById(R.id.voiceChatConfigLayout);
			voiceChatConfigLayout.setVisibility(View.VISIBLE);

			LinearLayout videoResolutionBtn = mainView.findViewById(R.id.btnVideoResolution);

			final TextView videoResolutionText = mainView.findViewById(R.id.VideoResolutionText);
			
			String []videoResolution = getResources().getStringArray(R.array.videoResolution);

			String videoOldValue = Config.sharedInstance().getSipVideoResolution(getContext());
			
			// An empty stored resolution stands for the last entry of the videoResolution array.
			// For example, with four entries an empty value shows index 3. A non-empty value must
			// be a valid integer index.
			videoResolutionText.setText(videoResolution[videoOldValue.length()>0?Integer.parseInt(videoOldValue):(videoResolution.length-1)]);
			
			videoResolutionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String []videoResolution = getResources().getStringArray(R.array.videoResolution);

					String videoOldValue = Config.sharedInstance().getSipVideoResolution(getContext());
					// Applies the same default as above, but as a string ("3" for four entries)
					// parsed back to an int to preselect the dialog item.
					final int tempVideoResolution = Integer.parseInt(videoOldValue.length()>0?videoOldValue:(videoResolution.length-1)+"");
					
					RoundDialog.showSingleChoiceDialog(
							getContext(),
							getString(R.string.sip104),
							R.array.videoResolution,
							tempVideoResolution,
							new RoundDialog.SingleChoiceDialogCallback() {
								@Override
								public void onPositiveClicked(Integer selection, CharSequence value) {
									// The chosen index is stored as its decimal string, which the
									// empty-or-number check above reads back.
									Config.sharedInstance().setSipVideoResolution(getContext(),selection.toString());
									videoResolutionText.setText(value.toString());
								}
								@Override
								public void onNegativeClicked() { }
							},
							3,
							true
					);
				}
			});
		}

        if(Config.sharedInstance().enableChangeLanguage)
        {
            // 언어 변경
            LinearLayout languageConfigLayout = mainView.findViewById(R.id.LanguageConfigLayout);
            languageConfigLayout.setVisibility(View.VISIBLE);

            LinearLayout languageOptionButton = mainView.findViewById(R.id.btnChangeLanguage);
            final TextView changeLanguageText = mainView.findViewById(R.id.ChangeLanguageText);
            // The language index from getCurrentLanguage indexes the language array directly.
            changeLanguageText.setText(getResources().getStringArray(R.array.language)[Config.sharedInstance().getCurrentLanguage(getContext())]);
            languageOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String[] language = getResources().getStringArray(R.array.language);
                    RoundDialog.showSingleChoiceDialog(
                            getContext(),
                            getString(R.string.Language),
                            R.array.language,
                            Config.sharedInstance().getCurrentLanguage(getContext()),
                            new RoundDialog.SingleChoiceDialogCallback() {
                                @Override
                                public void onPositiveClicked(Integer selection, CharSequence value) {
                                    int select = selection;
                                    // Picking the current language again does nothing. A real
                                    // change is saved, a loading dialog is shown, and 500 ms later
                                    // the dialog is dismissed and event 73 is posted.
                                    if(Config.sharedInstance().getCurrentLanguage(getContext()) != select) {
                                        Config.sharedInstance().setCurrentLanguage(getContext(),select);
                                        changeLanguageText.setText(value);

                                        // The Handler is created on the UI thread inside this
                                        // click callback, so the delayed runnable also runs there
                                        // and can dismiss the dialog.
                                        final Dialog msgDiag = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.beingApplied));
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                msgDiag.dismiss();
                                                EventBus.getDefault().post(new MainActivity.MessageEvent(73));
                                            }
                                        }, 500);
                                    }
                                }
                                @Override
                                public void onNegativeClicked() { }
                            },
                            3,
                            true
                    );
                }
            });
        }

		// The profile-shape and screen-rotation sections share this condition: the cloud server or
		// enableUseAllOption.
		if(Servers.sharedInstance().isUCWORKSCloud||Config.sharedInstance().enableUseAllOption)
		{
			// 채팅목록 profile shape 설정
			LinearLayout ChatListShapeConfigLayout = mainView.findViewById(R.id.ChatListShapeConfigLayout);
			ChatListShapeConfigLayout.setVisibility(View.VISIBLE);

			LinearLayout profileShapeOptionButton = mainView.findViewById(R.id.btnChatListShape);
			final TextView chatListShapeText = mainView.findViewById(R.id.ChatListShapeText);
			chatListShapeText.setText(getResources().getStringArray(R.array.profileImageShape)[Config.sharedInstance().getCurrentChatListProfileShape(getContext())]);
			profileShapeOptionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String[] profileShape = getResources().getStringArray(R.array.profileImageShape);
					RoundDialog.showSingleChoiceDialog(
							getContext(),
							getString(R.string.ProfileImageShape),
							R.array.profileImageShape,
							Config.sharedInstance().getCurrentChatListProfileShape(getContext()),
							new RoundDialog.SingleChoiceDialogCallback() {
								@Override
								public void onPositiveClicked(Integer selection, CharSequence value) {
									int select = selection;
									if( Config.sharedInstance().getCurrentChatListProfileShape(getContext())!= select) {
										Config.sharedInstance().setCurrentChatListProfileShape(getContext(),select);
										chatListShapeText.setText(value);

										final Dialog msgDiag = RoundDialog.showLoadingDialog(getContext(), null, getString(R.string.beingApplied));
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												msgDiag.dismiss();
												EventBus.getDefault().post(new MainActivity.MessageEvent(73));
											}
										}, 500);
									}
								}
								@Override
								public void onNegativeClicked() { }
							},
							3,
							true
					);
				}
			});
		}

		if(Servers.sharedInstance().isUCWORKSCloud||Config.sharedInstance().enableUseAllOption)
		{
			LinearLayout screenRotationConfigLayout = mainView.findViewById(R.id.ScreenRotationConfigLayout);
			screenRotationConfigLayout.setVisibility(View.VISIBLE);

			final TextView screenRotationText = mainView.findViewById(R.id.ScreenRotationText);

			screenRotationText.setText(getResources().getStringArray(R.array.screenRotation)[Config.sharedInstance().getCurrentScreenRotation(getContext())]);
			screenRotationConfigLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoundDialog.showSingleChoiceDialog(
							getContext(),
							getString(R.string.screenRotation),
							R.array.screenRotation,
							Config.sharedInstance().getCurrentScreenRotation(getContext()),
							new RoundDialog.SingleChoiceDialogCallback() {
								@Override
								public void onPositiveClicked(Integer selection, CharSequence value) {
									int select = Config.sharedInstance().getCurrentScreenRotation(getContext());

									// Only a changed choice is applied. It is saved first, then
									// read back to pick the orientation.
									if(select!=selection)
									{
										Config.sharedInstance().setCurrentScreenRotation(getContext(),selection);

										// Stored value 2 gives landscape, 1 gives portrait, and
										// any other value (0 included) follows the sensor.
										if(Config.sharedInstance().getCurrentScreenRotation(getContext())==2) {
											getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
										} else if(Config.sharedInstance().getCurrentScreenRotation(getContext())==1) {
											getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										} else {
											getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
										}

										screenRotationText.setText(value);
									}
								}

								@Override
								public void onNegativeClicked() {

								}
							},
							3,
							true);
				}
			});
		}

		return mainView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the one used when starting ScreenLockActivity for biometric
		// enrollment.
		if (requestCode == 0)
		{
			// On RESULT_OK the switch follows what was actually stored. If a biometric is now
			// stored, the listener's early return stops a second launch. On RESULT_CANCELED,
			// unchecking runs the listener with false, and with nothing stored it only keeps the
			// switch off.
			if (resultCode == Activity.RESULT_OK)
			{
				// 생체 인식 등록
				fingerPrintSwitch.setChecked(Config.sharedInstance().getBiometric(getContext()));
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				fingerPrintSwitch.setChecked(false);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The soft keyboard is hidden from whichever view has focus before the view is torn down,
		// so a keyboard opened for a field here is not left open.
		View v = getActivity().getCurrentFocus();
		if ( v != null ) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		super.onDestroyView();
	}

	/**
	 * A new SimpleDateFormat is made on each call, using the default locale and time zone.
	 */
	final String formatWithPattern(String pattern, long timestamp)
	{
		Date date = new Date(timestamp);
		SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
		return simpleDate.format(date);
	}

	final String formatAmPm(long timestamp)
	{
		// "aa" gives only the locale's AM/PM marker, shown in its own label beside the time.
		return formatWithPattern("aa", timestamp);
	}

	final String formatHourMinute(long timestamp)
	{
		// 12-hour clock with spaces around the colon. For example, 14:05 formats as "02 : 05",
		// with the PM part shown separately by formatAmPm.
		return formatWithPattern("hh : mm", timestamp);
	}

	/**
	 * Parses "HH:mm" into a time on the epoch day in the default time zone. Callers get 0 if
	 * parsing fails, and the rest of this code treats 0 as an unset time.
	 */
	final long parseHourMinute(String time)
	{
		long timestamp = 0;
		SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm");
		try {
			Date date = simpleDate.parse(time);
			timestamp = date.getTime();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return timestamp;
	}
}
