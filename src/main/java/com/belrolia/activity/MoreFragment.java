/*
 * Builds the "More" tab: a profile header for the signed-in user and a tree menu whose entries
 * depend on the login user's rule flags and on server flags. Each tapped entry is routed to an
 * in-app fragment, an external view intent or a module URL. Navigation and alarm work go through
 * the EventBus: the fragment registers in onCreateView, unregisters in onDestroyView, and
 * onMessage handles BusEvent types for profile refreshes and for receiving, reading, deleting and
 * opening alarms. Alarm state is shared with AlertManager, while ChatDatabase is written only when
 * enableNewAlarmLogic is off. backupAlarmKey holds a requested alarm key until an alarm with that
 * key arrives.
 */
package com.belrolia.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.data.AlertVO;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.db.ChatDatabase;
import com.belrolia.record.NsLinkRecord;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.EmojiString;
import com.belrolia.util.LanguageUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.MoreMenuNodeHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import app.alert.AlertManager;
import app.filetransfer.PresentationTask;
import app.security.lock.biometric.fingerprint.FingerprintCallback;

import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.MaskTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreFragment extends Fragment implements MainTabFragment.TabContent
{
	private static final String TAG = MoreFragment.class.getSimpleName();

	/**
	 * Status icon in the profile header, kept as a field so event 22 can redraw it without looking
	 * it up again.
	 */
	private ImageView stateImage;

	/**
	 * Alias line under the user name, rewritten by event 20.
	 */
	private TextView detailText;

	/**
	 * Layout that receives the tree view built in onCreateView.
	 */
	private ViewGroup treeContainer;

	/**
	 * Key of an alarm that event 5 asked for before AlertManager held it. It is cleared when an
	 * alarm with this key arrives through event 3 or event 9. Only one key is held, so a second
	 * miss replaces the first.
	 */
	private String backupAlarmKey;

	/**
	 * Event posted on the EventBus and handled by onMessage. type selects the case; payload
	 * carries a record, an alarm, a key or a list, depending on the type. flag is read only by
	 * type 3, where it decides whether a notification is shown.
	 */
	public static class BusEvent
	{
		public int type;
		public Object payload;
		public boolean flag;

		public BusEvent(int type)
		{
			this.type = type;
		}
	}

	/**
	 * Set in onCreateView. The click listener and openModule read it, so they rely on the view
	 * having been created first.
	 */
	private LoginUserVO loginUser;

	private AndroidTreeView treeView;

	/**
	 * Holder of the alarm entry, null when disableAlarmList is set; event 2 checks for null before
	 * updating the unread badge.
	 */
	private MoreMenuNodeHolder alarmHolder;

	/**
	 * Node payloads. The click listener and onCreateView address these by index, so the order here
	 * must match the index checks in both places.
	 */
	private final String[] menuKeys = { "alarm", "channel", "setting", "func_mobile_3", "func_mobile_4", "conference", "mail", "todo", "project", "schedule", "chatbot" };
	/**
	 * Payloads added in place of the channel entry when the alternate server flag tested in
	 * onCreateView is set.
	 */
	private final String[] energyKeys = { "calendar", "ceo" };

	@Override
	public void onTabScrolled()
	{

	}

	/**
	 * Builds the tab's overflow menu. Its only possible entry is added when getRuleUser110Logout
	 * is false, and it opens a confirmation dialog whose positive button posts PresentationTask
	 * event 104. When no entry is added, no dialog is shown.
	 */
	@Override
	public void onMenuClicked2()
	{
		ArrayList<RoundDialog.MenuListItem> menuItems = new ArrayList<>();

		if (LoginUserVO.sharedInstance().getRuleUser110Logout() == false)
		{
			menuItems.add(new RoundDialog.MenuListItem(getString(R.string.lb046), new RoundDialog.MenuListDialogCallback()
			{
				@Override
				public void onMenuClicked()
				{
					RoundDialog.showDialog(getContext(), null, getString(R.string.sen126), null, null, new RoundDialog.DialogCallback()
					{
						@Override
						public void onPositiveClicked()
						{
							PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
						}

						@Override
						public void onNegativeClicked()
						{
						}
					}, 1, true);
				}
			}));
		}

		if (menuItems.size() > 0)
			RoundDialog.showMenuListDialog(getContext(), getString(R.string.tap05), menuItems, 2);
	}


	/**
	 * Dispatches a tap on a menu node by comparing its payload with menuKeys and energyKeys. Most
	 * entries post a MainActivity message of type 11 with a new fragment in data; the others start
	 * a view intent or go through openModule. The energy branch is tested before the module keys,
	 * so while that flag is set, taps on keys from index 5 on do nothing.
	 */
	TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener()
	{
		@Override
		public void onClick(TreeNode node, Object payload)
		{
			if (payload.equals(menuKeys[0]))
			{
				Fragment target = new AlertListFragment();

				MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
				event.data = target;
				EventBus.getDefault().post(event);
			}
			else if (payload.equals(menuKeys[1]))
			{
				LoginUserVO loginUser = LoginUserVO.sharedInstance();

				Fragment target = null;

				// Under the first server flag tested here, a saved pincode must be confirmed
				// before the channel opens. A MainActivity message of type 60 hands
				// fingerprintCallback over and returns, and onSucceeded opens the channel URL
				// later.
				if (Servers.sharedInstance().isHaewoon)
				{
					if (Config.sharedInstance().enablePincode && Config.sharedInstance().getPincode(getContext()).length() > 0)
					{
						MainActivity.MessageEvent pinCodeEvent = new MainActivity.MessageEvent(60);
						pinCodeEvent.arg1 = 1;
						pinCodeEvent.flag = true;
						pinCodeEvent.data = fingerprintCallback;
						EventBus.getDefault().post(pinCodeEvent);
						return;
					}

					// The channel URL is passed through BuddyVO.replaceReservedParameter and
					// opened outside the app with ACTION_VIEW.
					Uri uri = Uri.parse(loginUser.getBuddyVo().replaceReservedParameter(loginUser.getRuleURL13ChannelURL()));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return;
				}
				else if (loginUser.getRuleUser118ChannelBrowser())
				{
					// When getRuleUser118ChannelBrowser is set, the channel opens in an external
					// app instead of in ChannelFragment.
					Uri uri = Uri.parse(loginUser.getBuddyVo().replaceReservedParameter(loginUser.getRuleURL13ChannelURL()));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return;
				}
				else
				{
					// Default path: the channel is shown in the app as a ChannelFragment, and no
					// URL is set on it here.
					target = new ChannelFragment();
				}

				MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
				event.data = target;
				EventBus.getDefault().post(event);
			}
			else if (payload.equals(menuKeys[2]))
			{
				Fragment target = new SettingFragment();

				MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
				event.data = target;
				EventBus.getDefault().post(event);
			}
			else if (payload.equals(menuKeys[3]))
			{
				// Same browser-or-fragment choice as the channel entry. The in-app path adds a
				// language code through appendLangCodeForWebUrl and takes the fragment title from
				// the rule label.
				if (loginUser.getRuleUser118ChannelBrowser())
				{
					Uri uri = Uri.parse(loginUser.getBuddyVo().replaceReservedParameter(loginUser.getRuleFuncMobile3Url()));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return;
				}
				else
				{
					ChannelFragment target = new ChannelFragment();
					target.channelUrl = CmmStringUtil.appendLangCodeForWebUrl(loginUser.getBuddyVo().replaceReservedParameter(loginUser.getRuleFuncMobile3Url()));
					target.title = LoginUserVO.sharedInstance().getRuleFuncMobile3Label();

					MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
					event.data = target;
					EventBus.getDefault().post(event);
				}
			}
			else if (payload.equals(menuKeys[4]))
			{
				if (loginUser.getRuleUser118ChannelBrowser())
				{
					Uri uri = Uri.parse(loginUser.getBuddyVo().replaceReservedParameter(loginUser.getRuleFuncMobile4Url()));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return;
				}
				else
				{
					// Follows the same path as function 3, but no title is set on the fragment.
					Fragment target = new ChannelFragment();
					((ChannelFragment) target).channelUrl = CmmStringUtil.appendLangCodeForWebUrl(loginUser.getBuddyVo().replaceReservedParameter(loginUser.getRuleFuncMobile4Url()));

					MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
					event.data = target;
					EventBus.getDefault().post(event);
				}
			}
			else if (Servers.sharedInstance().isDaesungEnergy)
			{
				// Both energy entries launch one external app package with a "path" extra. When
				// that package is not installed, getLaunchIntentForPackage returns null and a
				// download page opens instead.
				Intent intent = null;

				if (payload.equals(energyKeys[0]))
				{
					String packageName = "xmofileoffice.web";
					Intent appIntent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);

					if (appIntent != null)
					{
						appIntent.putExtra("path", "calendar");
						// Request code 1000 is used for the calendar launch only; the other entry
						// uses plain startActivity.
						startActivityForResult(appIntent, 1000);
					}
					else
					{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mgw.groupware.example:8000/down/"));
						startActivity(intent);
					}
				}
				else if (payload.equals(energyKeys[1]))
				{
					String packageName = "xmofileoffice.web";
					intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);

					if (intent != null)
					{
						intent.putExtra("path", "ceo");
					}
					else
					{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mgw.groupware.example:8000/down/"));
					}
					startActivity(intent);
				}
			}
			else
			{
				// Each module key is passed through unchanged, and openModule maps it to its own
				// id.
				if (payload.equals(menuKeys[5]))
				{
					openModule(menuKeys[5]);
				}
				else if (payload.equals(menuKeys[6]))
				{
					openModule(menuKeys[6]);
				}
				else if (payload.equals(menuKeys[7]))
				{
					openModule(menuKeys[7]);
				}
				else if (payload.equals(menuKeys[8]))
				{
					openModule(menuKeys[8]);
				}
				else if (payload.equals(menuKeys[9]))
				{
					openModule(menuKeys[9]);
				}
				else if (payload.equals(menuKeys[10]))
				{
					openModule(menuKeys[10]);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Registers for bus events, fills the profile header, builds the menu tree from the rule
	 * flags, then asks AlertManager to fetch alerts. The registration here pairs with the
	 * unregister in onDestroyView, so bus handlers run only while this view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		EventBus.getDefault().register(this);

		View v = inflater.inflate(R.layout.fragment_more, container, false);

		RelativeLayout profileLayout = v.findViewById(R.id.profileLayout);

		treeContainer = v.findViewById(R.id.container);
		ImageView userImage = v.findViewById(R.id.userImage);
		TextView userName = v.findViewById(R.id.userName);
		detailText = v.findViewById(R.id.userDetail);
		stateImage = v.findViewById(R.id.userState);

		// All header steps share one try, so any exception, such as one from a missing BuddyVO,
		// leaves the later header fields unset and is only printed.
		try
		{
			String userUrl = LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl();

			if (userUrl != null)
			{

				// Shape 0 selects mask and 1 selects mask_square; any other value keeps the
				// R.drawable.mask default.
				int shape = Config.sharedInstance().getCurrentChatListProfileShape(getContext());
				int maskType = R.drawable.mask;

				if (shape == 0) {
					maskType = R.drawable.mask;
				} else if (shape == 1) {
					maskType = R.drawable.mask_square;
				}


				// The signature changes only when currentTimeMillis divided by
				// GLIDE_CACHE_TIME_FOR_AVATAR moves to the next whole number, so the cached avatar
				// is reused within a period. For example, if the period were 60000 ms, times
				// 119999 and 120000 would give keys 1 and 2 and force a reload.
				Glide.with(getContext()).load(userUrl).bitmapTransform(new MaskTransformation(getContext(),maskType ))
						.placeholder(R.drawable.ic_contact_picture)
						.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR)))
						.into(userImage);


			} else {

				int shape = Config.sharedInstance().getCurrentChatListProfileShape(getContext());
				int maskType = R.drawable.mask;

				if (shape == 0) {
					maskType = R.drawable.mask;
				} else if (shape == 1) {
					maskType = R.drawable.mask_square;
				}


				// With no URL, a bundled picture is masked instead, and it is keyed on
				// GLIDE_CACHE_TIME rather than the avatar period.
				Glide.with(getContext()).load(R.drawable.ic_contact_picture_square).bitmapTransform(new MaskTransformation(getContext(),maskType ))
						.placeholder(R.drawable.ic_contact_picture)
						.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
						.into(userImage);
			}

			// Velrolix servers show the name with the user id in brackets, e.g. "Name (id)".
			if (Servers.sharedInstance().isVelrolix) {
				userName.setText(LoginUserVO.sharedInstance().getBuddyVo().getUserName() + " (" + LoginUserVO.sharedInstance().getBuddyVo().getUserId() + ")");
			} else {
				userName.setText(LoginUserVO.sharedInstance().getBuddyVo().getUserName());
			}

			// The alias goes through EmojiString.toHtml and Html.fromHtml, with CmmImageGetter
			// sized to 18 dp on each side for inline images.
			String aliasString = EmojiString.toHtml(LoginUserVO.sharedInstance().getBuddyVo().getUserAliasName());
			detailText.setText(Html.fromHtml(aliasString, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, getResources()), CmmAndUtil.dpToPx(18.0F, getResources())), null));

			BuddyVO.setUserState(stateImage, LoginUserVO.sharedInstance().getBuddyVo().getUserState());
		} catch (Exception ignore)
		{
			ignore.printStackTrace();
		}

		// Tapping the header posts a MainActivity message of type 13 carrying a
		// BuddyProfileFragment, with the user id under the USERID argument.
		profileLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					BuddyProfileFragment fragment = new BuddyProfileFragment();
					Bundle bundle = new Bundle();
					bundle.putString("USERID", LoginUserVO.sharedInstance().getBuddyVo().getUserId());
					fragment.setArguments(bundle);
					MainActivity.MessageEvent event = new MainActivity.MessageEvent(13);
					event.data = fragment;
					EventBus.getDefault().post(event);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});


		// Menu order follows the add calls below. The alarm entry comes first, then channel or the
		// two energy entries, function 3, the module entries and function 4. Settings comes last
		// and is always added.
		TreeNode root = TreeNode.root();
		loginUser = LoginUserVO.sharedInstance();

		// The alarm entry and alarmHolder exist only while the alarm list is enabled.
		if (Config.sharedInstance().disableAlarmList == false)
		{
			alarmHolder = new MoreMenuNodeHolder(getActivity());
			root.addChildren(new TreeNode(menuKeys[0]).setViewHolder(alarmHolder));
		}

		if (Servers.sharedInstance().isDaesungEnergy)
		{
			if (loginUser.getRuleUser120ExtraChannel1())
			{
				root.addChildren(new TreeNode(energyKeys[0]).setViewHolder(new MoreMenuNodeHolder(getActivity())));
			}

			if (loginUser.getRuleUser121ExtraChannel2())
			{
				root.addChildren(new TreeNode(energyKeys[1]).setViewHolder(new MoreMenuNodeHolder(getActivity())));
			}
		}
		else
		{
			// The channel entry appears only when the channel URL rule is not empty.
			if (loginUser.getRuleURL13ChannelURL().length() != 0)
			{
				root.addChildren(new TreeNode(menuKeys[1]).setViewHolder(new MoreMenuNodeHolder(getActivity())));
			}
		}

		if (loginUser.isRuleFuncMobile3())
			root.addChild(new TreeNode(menuKeys[3]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		if (loginUser.isRuleFuncMobile25())
			root.addChild(new TreeNode(menuKeys[5]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		if (loginUser.isRuleFuncMobile20())
			root.addChild(new TreeNode(menuKeys[6]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		if (loginUser.isRuleFuncMobile21())
			root.addChild(new TreeNode(menuKeys[7]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		if (loginUser.isRuleFuncMobile22())
			root.addChild(new TreeNode(menuKeys[8]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		if (loginUser.isRuleFuncMobile23())
			root.addChild(new TreeNode(menuKeys[9]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		if (loginUser.isRuleFuncMobile24())
			root.addChild(new TreeNode(menuKeys[10]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		if (loginUser.isRuleFuncMobile4())
			root.addChild(new TreeNode(menuKeys[4]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		root.addChildren(new TreeNode(menuKeys[2]).setViewHolder(new MoreMenuNodeHolder(getActivity())));

		// Auto toggle is off, so a tap only reaches nodeClickListener and does not expand the
		// node. Nodes without a holder fall back to MoreMenuNodeHolder.
		treeView = new AndroidTreeView(getActivity(), root);
		treeView.setDefaultAnimation(true);
		treeView.setUse2dScroll(false);
		treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeView.setDefaultViewHolder(MoreMenuNodeHolder.class);
		treeView.setDefaultNodeClickListener(nodeClickListener);
		treeView.setUseAutoToggle(false);

		treeContainer.addView(treeView.getView());

		loginUser = LoginUserVO.sharedInstance();

		AlertManager.getInstance(getContext()).fetchAlerts();
		EventBus.getDefault().post(new MainActivity.MessageEvent(9));
		return v;
	}

	/**
	 * Unregisters before calling super, so no bus event reaches handlers that touch views which
	 * are being torn down.
	 */
	@Override
	public void onDestroyView()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Runs on the main thread because the cases update views and post navigation. Cases 21 and 22
	 * use getView and stateImage, which exist only between onCreateView and onDestroyView; the
	 * registration bounds in those methods keep this true.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(BusEvent event)
	{
		AlertManager alertManager = AlertManager.getInstance(getContext());

		switch (event.type)
		{
			case 22:	// user state changed
			{
				int state = LoginUserVO.sharedInstance().getBuddyVo().getUserState();
				BuddyVO.setUserState(stateImage, state);
				break;
			}
			case 21:	// profile image changed
			{
				// The image is looked up again because userImage is a local variable in
				// onCreateView.
				ImageView userImage = getView().findViewById(R.id.userImage);
				String userUrl = LoginUserVO.sharedInstance().getBuddyVo().getUserImageUrl();

				// Uses the same mask choice and Glide signature rules as onCreateView.
				int shape = Config.sharedInstance().getCurrentChatListProfileShape(getContext());
				int maskType = R.drawable.mask;

				if (shape == 0) {
					maskType = R.drawable.mask;
				} else if (shape == 1) {
					maskType = R.drawable.mask_square;
				}

				if (userUrl != null) {
					Glide.with(getContext()).load(userUrl).bitmapTransform(new MaskTransformation(getContext(),maskType ))
							.placeholder(R.drawable.ic_contact_picture)
							.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR)))
							.into(userImage);

				} else {
				Glide.with(getContext()).load(R.drawable.ic_contact_picture_square).bitmapTransform(new MaskTransformation(getContext(),maskType ))
						.placeholder(R.drawable.ic_contact_picture)
						.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
						.into(userImage);
				}
				break;
			}
			case 20:	// alias changed
			{
				String aliasString = EmojiString.toHtml(LoginUserVO.sharedInstance().getBuddyVo().getUserAliasName());
				detailText.setText(Html.fromHtml(aliasString, CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0F, getResources()), CmmAndUtil.dpToPx(18.0F, getResources())), null));
				break;
			}
			case 2:	// refresh the alarm count
			{
				// Without an alarm entry, no badge is updated and no MainEvent is posted.
				if (alarmHolder != null)
				{
					alarmHolder.updateNotReadCount(alertManager.getUnreadCount());
					EventBus.getDefault().post(new MainTabFragment.MainEvent(4));
				}
				break;
			}
			case 3:	// alarm received
			{
				// With the alarm list disabled, incoming alarms are dropped before they are
				// parsed.
				if (Config.sharedInstance().disableAlarmList)
					break;

				if (event.payload != null)
				{
					AlertVO alert = new AlertVO((NsLinkRecord) event.payload);

					try
					{
						// Under the server flag tested here, the option is parsed with "," into at
						// least two parts, and the first part is parsed with "=". If its name is
						// CNT, the subject becomes sen307 formatted with the value. Any other
						// shape leaves the subject unchanged, and any parse exception is printed
						// and ignored.
						if (Servers.sharedInstance().isDaesang && alert.getOption() != null && alert.getOption().length() > 0)
						{
							String[] params = CmmStringUtil.parseData(alert.getOption(), ",");

							if (params != null && params.length > 1)
							{
								String[] subParams = CmmStringUtil.parseData(params[0], "=");

								if (subParams[0].equals("CNT"))
									alert.setSubject(String.format(getString(R.string.sen307), subParams[1]));
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}

					// ALERT and NOTICE add a new alarm, stamped with the GMT receive time and the
					// receiver's id and name before it is stored.
					if (alert.getAction().equals("ALERT") || alert.getAction().equals("NOTICE"))
					{
						alert.setRecvDate(DateUtil.getTimeGmt());
						alert.setRecvId(loginUser.getUserId());
						alert.setRecvName(loginUser.getUserName());

						// Stops if the key is already in AlertManager. Under the old logic it also
						// stops when insertAlert returns 9. Both checks come before addAlert, so a
						// repeated push is not added or announced twice.
						if (alertManager.indexOfKey(alert.getKey()) > -1 || (Config.sharedInstance().enableNewAlarmLogic == false && ChatDatabase.sharedInstance().insertAlert(alert) == 9))
						{
							return;
						}

						alertManager.addAlert(alert);

						if (Config.sharedInstance().enableAlertGroup)
						{
							alertManager.addToGroup(alert);
						}

						// Listeners are notified in order: the tab badge, then this handler's own
						// count refresh through BusEvent 2, then the alert list with update type 0
						// carrying the alarm.
						EventBus.getDefault().post(new MainTabFragment.MainEvent(4));
						EventBus.getDefault().post(new BusEvent(2));

						AlertListFragment.AlertUpdateEvent newAlertEvent = new AlertListFragment.AlertUpdateEvent(0);
						newAlertEvent.data = alert;
						EventBus.getDefault().post(newAlertEvent);

						// With no pending key, a notification is shown only when the event flag is
						// set. If the alarm matches the pending key, event 5 is posted again to
						// open it, the key is cleared, and no notification is shown. A pending key
						// that does not match does nothing here.
						if (backupAlarmKey == null)
						{
							if (event.flag)
							{
								CmmAndUtil.showNotification(getContext(), getString(R.string.lb160), alert.getSendName(), alert.getSubject(), alert.getKey(), "3", Config.sharedInstance().notificationPushAlarm, false, CmmImageGetter.getInstanace(55, 53));
							}
						}
						else if (alert.getKey().equals(backupAlarmKey))
						{
							BusEvent alarmEvent = new BusEvent(5);
							alarmEvent.payload = backupAlarmKey;

							EventBus.getDefault().post(alarmEvent);
							backupAlarmKey = null;
						}
					}
					else if (alert.getAction().equals("READ"))
					{
						// READ sets the read date. Under the old logic, a database update that
						// returns 0 ends the handling before any in-memory state changes.
						alert.setReadDate(DateUtil.getTimeGmt());

						if (Config.sharedInstance().enableNewAlarmLogic == false && ChatDatabase.sharedInstance().updateAlarmReadState(alert) == 0)
						{
							return;
						}

						int index = alertManager.indexOfKey(alert.getKey());

						if (index > -1)
						{
							// The unread count drops only under the old logic and only for an
							// alarm that is still unread, so a repeated READ does not lower it
							// twice.
							AlertVO temp = (AlertVO) alertManager.getAlerts().get(index);
							if (!Config.sharedInstance().enableNewAlarmLogic && temp.getReadState() == 0)
								alertManager.decreaseUnread(1);
							temp.setReadDate(alert.getReadDate());
							temp.setReadState(1);

							AlertListFragment.AlertUpdateEvent newAlertEvent = new AlertListFragment.AlertUpdateEvent(1);
							newAlertEvent.data = alert;
							EventBus.getDefault().post(newAlertEvent);
							EventBus.getDefault().post(new BusEvent(2));
						}

						// Under the new logic, the read state goes to PresentationTask as event 72
						// with a one-item list, even when AlertManager did not hold the key.
						if (Config.sharedInstance().enableNewAlarmLogic)
						{
							PresentationTask.Event updateEvent = new PresentationTask.Event(72);
							ArrayList<AlertVO> tempList = new ArrayList<>();
							tempList.add(alert);
							updateEvent.param1 = tempList;
							PresentationTask.getInstance().postEvent(updateEvent);
						}
					}
					else if (alert.getAction().equals("DELETE"))
					{
						// Under the new logic, the in-memory delete always proceeds; under the old
						// logic, it proceeds only when deleteAlert returns 0.
						if (Config.sharedInstance().enableNewAlarmLogic || ChatDatabase.sharedInstance().deleteAlert(alert) == 0)
						{
							if (alertManager.indexOfKey(alert.getKey()) > -1)
							{
								alertManager.removeAlertByKey(alert.getKey());

								if (Config.sharedInstance().enableAlertGroup)
								{
									alertManager.removeFromSystemGroup(alert);
								}

								AlertListFragment.AlertUpdateEvent deleteEvent = new AlertListFragment.AlertUpdateEvent(2);
								deleteEvent.data = alert;
								EventBus.getDefault().post(deleteEvent);
							}
						}
					}
				}

				break;
			}
			case 5:	// open the alarm with the given key
			{
				if (event.payload != null)
				{
					// If AlertManager does not hold the key yet, the key is saved in
					// backupAlarmKey so that event 3 or event 9 can act when the alarm arrives.
					AlertVO alert = alertManager.findAlert((String) event.payload);

					if (alert != null)
					{
						markAlertRead(alert);

						AlertDetailFragment fragment = new AlertDetailFragment();
						fragment.alert = alert;

						// The detail screen is posted as a MainActivity message of type 13 with
						// arg1 set to 1; case 6 posts the same message without arg1.
						MainActivity.MessageEvent alarmEvent = new MainActivity.MessageEvent(13);
						alarmEvent.data = fragment;
						alarmEvent.arg1 = 1;
						EventBus.getDefault().post(alarmEvent);
					}
					else
					{
						backupAlarmKey = (String) event.payload;
					}
				}

				break;
			}
			case 6:	// open the given alarm
			{
				if (event.payload != null)
				{
					AlertVO alert = (AlertVO) event.payload;

					if (alert != null)
					{
						markAlertRead(alert);

						AlertDetailFragment fragment = new AlertDetailFragment();
						fragment.alert = alert;

						MainActivity.MessageEvent alarmEvent = new MainActivity.MessageEvent(13);
						alarmEvent.data = fragment;
						EventBus.getDefault().post(alarmEvent);
					}
				}

				break;
			}
			case 4:	// delete the given alarms
			{
				if (event.payload != null)
				{
					// Each alarm is removed from AlertManager, and from the database only under
					// the old logic. The three update events are posted once after the loop, not
					// once per alarm.
					ArrayList<AlertVO> list = (ArrayList<AlertVO>) event.payload;

					for (AlertVO alert : list)
					{
						AlertManager.getInstance(getContext()).removeAlert(alert);

						if (Config.sharedInstance().enableNewAlarmLogic == false)
						{
							ChatDatabase.sharedInstance().deleteAlert(alert);
						}
					}

					EventBus.getDefault().post(new MainTabFragment.MainEvent(13));
					EventBus.getDefault().post(new BusEvent(2));
					EventBus.getDefault().post(new AlertListFragment.AlertUpdateEvent(3));

					if (Config.sharedInstance().enableNewAlarmLogic)
					{
						PresentationTask.Event updateEvent = new PresentationTask.Event(73);
						updateEvent.param1 = list;

						PresentationTask.getInstance().postEvent(updateEvent);
					}
				}

				break;
			}
			case 7:	// mark the given alarms as read
			{
				if (event.payload != null)
				{
					ArrayList<AlertVO> list = (ArrayList<AlertVO>) event.payload;

					for (AlertVO alert : list)
					{
						// Null entries and alarms already read are skipped, so the unread count
						// falls by one per newly read alarm. For example, a list of three with one
						// already read lowers it by 2.
						if (alert != null && alert.getReadState() == 0)
						{
							alertManager.decreaseUnread(1);

							alert.setReadDate(DateUtil.getTimeGmt());
							alert.setReadState(1);

							if (Config.sharedInstance().enableNewAlarmLogic == false)
							{
								ChatDatabase.sharedInstance().updateAlarmReadState(alert);
							}

							AlertListFragment.AlertUpdateEvent updateEvent = new AlertListFragment.AlertUpdateEvent(3);
							updateEvent.data = alert;
							EventBus.getDefault().post(updateEvent);
						}
					}

					// Under the new logic, the whole list goes to PresentationTask as event 72,
					// including entries that were skipped above.
					if (Config.sharedInstance().enableNewAlarmLogic)
					{
						PresentationTask.Event updateEvent = new PresentationTask.Event(72);
						updateEvent.param1 = list;
						PresentationTask.getInstance().postEvent(updateEvent);
					}

					EventBus.getDefault().post(new MainTabFragment.MainEvent(13));
					EventBus.getDefault().post(new BusEvent(2));
				}

				break;
			}
			case 8:	// show the alarm list
			{
				AlertListFragment fragment = new AlertListFragment();

				MainActivity.MessageEvent alarmEvent = new MainActivity.MessageEvent(11);
				alarmEvent.data = fragment;
				EventBus.getDefault().post(alarmEvent);
				break;
			}
			case 9:	// pass a received alarm on, flagged when it matches the pending key
			{
				if (event.payload != null)
				{
					AlertVO alert = new AlertVO((NsLinkRecord) event.payload);
					int matched = 0;

					// arg1 is 1 only when the alarm's key equals the pending key, which is then
					// cleared. With pending key "A", an arriving "A" gives 1; an arriving "B"
					// gives 0 and keeps "A" pending.
					if (backupAlarmKey != null && alert.getKey().equals(backupAlarmKey))
					{
						backupAlarmKey = null;
						matched = 1;
					}

					AlarmLinkFragment.LinkEvent linkEvent = new AlarmLinkFragment.LinkEvent(34);
					linkEvent.arg1 = matched;
					linkEvent.data = alert;
					EventBus.getDefault().post(linkEvent);
				}

				break;
			}
		}
	}

	/**
	 * Marks one unread alarm as read. It lowers the unread count by one, stamps the GMT read date
	 * and writes the database only under the old logic. It then refreshes the count and the alert
	 * list and posts PresentationTask event 72 whatever the logic flag, unlike case 7. An alarm
	 * that is already read causes no change and no events.
	 */
	private void markAlertRead(AlertVO alert)
	{
		AlertManager alertManager = AlertManager.getInstance(getContext());

		if (alert.getReadState() == 0)
		{
			alertManager.decreaseUnread(1);

			alert.setReadDate(DateUtil.getTimeGmt());
			alert.setReadState(1);

			if (Config.sharedInstance().enableNewAlarmLogic == false)
			{
				ChatDatabase.sharedInstance().updateAlarmReadState(alert);
			}

			BusEvent refreshEvent = new BusEvent(2);
			EventBus.getDefault().post(refreshEvent);

			AlertListFragment.AlertUpdateEvent updateEvent = new AlertListFragment.AlertUpdateEvent(3);
			updateEvent.data = alert;

			EventBus.getDefault().post(updateEvent);

			PresentationTask.Event event = new PresentationTask.Event(72);
			ArrayList<AlertVO> tempList = new ArrayList<>();
			tempList.add(alert);
			event.param1 = tempList;

			PresentationTask.getInstance().postEvent(event);
		}
	}

	//모듈에 따른 화면 넘기기
	private void openModule(String moduleName)
	{
		// Maps a module key to an id, then opens that module's URL rule. The language comes from
		// the app setting when enableChangeLanguage is on, otherwise from the system locale. ko,
		// en, ja and th map to full tags, and any other language falls back to en-US.
		String language = null;

		if (Config.sharedInstance().enableChangeLanguage)
			language = LanguageUtil.getLocale(Config.sharedInstance().getCurrentLanguage(getContext())).getLanguage();
		else
			language = getContext().getResources().getConfiguration().locale.getLanguage();

		String languageCode = "en-US";

		if(language.equals("ko")){
			languageCode = "ko-KR";
		}else if(language.equals("en")){
			languageCode = "en-US";
		}else if(language.equals("ja")){
			languageCode = "ja-JP";
		}else if(language.equals("th")){
			languageCode = "th-TH";
		}

		// Only the part before the first "@" is kept; for example, "user1@host" becomes "user1".
		String userId = loginUser.getUserId();

		if (userId.contains("@")) {
			int delimeterIndex = userId.indexOf("@");
			userId = userId.substring(0, delimeterIndex);
		}

		int id = 0;

		switch (moduleName)
		{
			case "schedule":
				id = 3;
				break;
			case "project":
				id = 2;
				break;
			case "mail":
				id = 0;
				break;
			case "todo":
				id = 1;
				break;
			case "conference":
				id = 4;
				break;
			case "chatbot":
				id = 5;
				break;
			// An unknown key gets -1, which matches no case in the second switch, so nothing
			// happens.
			default:
				id = -1;
				break;
		}

		switch (id)
		{
			case 0:
				if (CmmStringUtil.nullCheck(loginUser.getRuleFuncMobile20Value1Url(), "").equals(""))
				{
					return;
				}
				else
				{
					try
					{
						String url = loginUser.getRuleFuncMobile20Value1Url() + userId + "/" + "1234" + "/" + languageCode;
						Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(appIntent);

					} catch (ActivityNotFoundException e)
					{
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loginUser.getRuleFuncMobile20Value2StoreUrl())));
						e.printStackTrace();
					}
				}
				break;
			case 1:
				if (CmmStringUtil.nullCheck(loginUser.getRuleFuncMobile21Value1Url(), "").equals(""))
				{
					return;
				}
				else
				{
					try
					{
						String url = loginUser.getRuleFuncMobile21Value1Url() + userId + "/" + "1234" + "/" + languageCode;
						Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(appIntent);

					} catch (ActivityNotFoundException e)
					{
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loginUser.getRuleFuncMobile20Value2StoreUrl())));
						e.printStackTrace();
					}
				}
				break;
			case 2:
				if (CmmStringUtil.nullCheck(loginUser.getRuleFuncMobile22Value1Url(), "").equals(""))
				{
					return;
				}
				else
				{
					try
					{
						String url = loginUser.getRuleFuncMobile22Value1Url() + userId + "/" + "1234" + "/" + languageCode;
						Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(appIntent);

					} catch (ActivityNotFoundException e)
					{
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loginUser.getRuleFuncMobile20Value2StoreUrl())));
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if (CmmStringUtil.nullCheck(loginUser.getRuleFuncMobile23Value1Url(), "").equals(""))
				{
					return;
				}
				else
				{
					try
					{
						String url = loginUser.getRuleFuncMobile23Value1Url() + userId + "/" + "1234" + "/" + languageCode;
						Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						getContext().startActivity(appIntent);

					} catch (ActivityNotFoundException e)
					{
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loginUser.getRuleFuncMobile20Value2StoreUrl())));
						e.printStackTrace();
					}
				}
				break;
			case 4:
				if (CmmStringUtil.nullCheck(loginUser.getRuleFuncMobile25Value1Url(), "").equals(""))
				{
					return;
				}
				else
				{
					// Conference appends only the user id and targets the browser package named
					// below when isChromeInstalled finds it; otherwise the system picks the
					// handler.
					String url = loginUser.getRuleFuncMobile25Value1Url() + userId;
					Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (isChromeInstalled()) {
						appIntent.setPackage("com.android.chrome");
					}
					startActivity(appIntent);
				}
				break;
			case 5:
				if (CmmStringUtil.nullCheck(loginUser.getRuleFuncMobile24Value1Url(), "").equals(""))
				{
					return;
				}
				else
				{
					// The chatbot opens in the app as a ChannelFragment titled with its label and
					// with navigation buttons hidden. Its URL gets no user id or language tag.
					ChannelFragment fragment = new ChannelFragment();
					fragment.channelUrl = loginUser.getRuleFuncMobile24Value1Url();
					fragment.title = loginUser.getRuleFuncMobile24Value1Label();
					fragment.hideNavButtons = true;

					MainActivity.MessageEvent event = new MainActivity.MessageEvent(11);
					event.data = fragment;
					EventBus.getDefault().post(event);
				}
				break;
		}
	}

	/**
	 * Reports whether the browser package is installed: getPackageInfo throws
	 * NameNotFoundException when it is not, and that maps to false.
	 */
	private Boolean isChromeInstalled()
	{
		PackageManager packageManager = getActivity().getPackageManager();
		try {
			packageManager.getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Handed to MainActivity with the type 60 message, and its result decides whether the channel
	 * opens. Errors and lockouts show pin007, a failure shows a fixed text, and cancel and
	 * onMessage do nothing.
	 */
	private FingerprintCallback fingerprintCallback = new FingerprintCallback()
	{
		@Override
		public void onError(int resultCode)
		{
			Toast.makeText(getContext(), getString(R.string.pin007), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCanceled()
		{

		}

		@Override
		public void onFailed()
		{
			Toast.makeText(getContext(), "Fingerprint failed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onLockedOut()
		{
			Toast.makeText(getContext(), getString(R.string.pin007), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSucceeded()
		{
			// On success, a MainActivity message of type 61 is posted before the channel URL is
			// opened with ACTION_VIEW.
			MainActivity.MessageEvent event = new MainActivity.MessageEvent(61);
			EventBus.getDefault().post(event);

			if (Servers.sharedInstance().isHaewoon)
			{
				String secureKey = loginUser.getBuddyVo().getUserCaption1();
				String key = secureKey == null ? "" : secureKey;
				String secureKey2 = loginUser.getBuddyVo().getUserField5();
				String key2 = secureKey2 == null ? "" : secureKey2;
				String deviceId = loginUser.getBuddyVo().getUserEmpno();
				deviceId = deviceId == null ? "" : deviceId;
				StringBuffer buffer = new StringBuffer();
				buffer.append(loginUser.getBuddyVo().replaceReservedParameter(loginUser.getRuleURL13ChannelURL()))
						.append("?device_id=").append(deviceId)
						.append("&hmac=").append(CmmAndUtil.encodeHmacBase64(key, key2))
						.append("&timestamp=").append(new Date().getTime());
			}
			String address = loginUser.getBuddyVo().replaceReservedParameter(loginUser.getRuleURL13ChannelURL());
			Uri uri = Uri.parse(address);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

		@Override
		public void onMessage(String ToastMessage)
		{

		}
	};

}
