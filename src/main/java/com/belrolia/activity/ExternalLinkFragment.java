/*
 * Fragment for a tab whose view holds a link text and an icon; tapping either one opens a portal
 * login page in a browser, but only when Servers.isSUNGBUK is set. The tab's menu callback builds
 * a menu list that gets its single item only while getRuleUser110Logout() is false. Picking that
 * item opens a confirmation dialog whose positive button posts PresentationTask event 104. The
 * menu title and the link text also switch on isSUNGBUK.
 */
package com.belrolia.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.filetransfer.PresentationTask;

import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.RoundDialog.DialogCallback;
import com.belrolia.util.RoundDialog.MenuListDialogCallback;
import com.belrolia.util.RoundDialog.MenuListItem;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ExternalLinkFragment extends Fragment implements MainTabFragment.TabContent {

    @Override
    public void onMenuClicked2() {
    	// Items are added only when the rule allows, so this list can stay empty.
    	ArrayList<MenuListItem> menuItems = new ArrayList<MenuListItem>();
    	
		if (LoginUserVO.sharedInstance().getRuleUser110Logout() == false)
    	{
    		String title = getString(R.string.lb046);
    		MenuListItem item = new MenuListItem(title, new MenuListDialogCallback() {
				
				@Override
				public void onMenuClicked() {
			        String title = null;
			        String message = getString(R.string.sen126);

					DialogCallback callback = new DialogCallback() {
				        @Override
				        public void onPositiveClicked() {
							// Only the positive button acts; the negative callback is empty.
							PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
				        }
				        @Override
				        public void onNegativeClicked() {

						}
			        };
			        
			        RoundDialog.showDialog(getContext(), 
			        					   title, message,
			        					   null, null, 
			        					   callback, 1, true);
				}
	    	});
			menuItems.add(item);
    	}
		
		// open the common menu
		if(menuItems.size() > 0) {
			// Reached only with at least one item; when getRuleUser110Logout() is true the list is
			// empty, so no menu dialog opens.
			String title;
			if(Servers.sharedInstance().isSUNGBUK) {
				title = getString(R.string.bsc);
			}
			else {
				title = getString(R.string.out_link);
			}
			RoundDialog.showMenuListDialog(getContext(), title, menuItems, 2);
		}
    }

    @Override
    public void onTabScrolled() {

	}

	public ExternalLinkFragment() {
        // Required empty public constructor
    }


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_link, container, false);
		MaterialIconView linkIcon = (MaterialIconView)view.findViewById(R.id.linkIcon);
		TextView linkText = (TextView)view.findViewById(R.id.linkText);
		
		// Other servers keep the layout's default link text.
		if(Servers.sharedInstance().isSUNGBUK) {
			linkText.setText(getString(R.string.go_bsc));
		}
		
		// The text and the icon share one action, so both tap targets behave the same.
		linkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openExternalSite();
			}
		});

		linkIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openExternalSite();
			}
		});
		return view;
	}

	public void openExternalSite()
	{
		// On any other server this method does nothing, so tapping the link has no effect.
		if(Servers.sharedInstance().isSUNGBUK) {
			// 크롬브라우저 실행 함수
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://portal.example/home/login/loginSSO.sb?memId="
							+ LoginUserVO.sharedInstance().getUserId()));

			// Chrome is targeted only when its package is found; otherwise the intent stays
			// implicit and Android chooses the handling app.
			if (isChromeInstalled()) {
				// open in Chrome when it is installed
				intent.setPackage("com.android.chrome");
			}
			startActivity(intent);
		}
	}

	private Boolean isChromeInstalled() {
		// 크롬브라우저와 관련된 패키지 정보를 가져오는 함수
		boolean isInstalled;
		// Needs the fragment to be attached, because getActivity() supplies the package manager.
		PackageManager packManager = getActivity().getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that
			// exception is the not-installed signal here.
			packManager.getPackageInfo("com.android.chrome", PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch(PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

    @Override
    public void onDestroy() {
    	
    	super.onDestroy();
    }
}
