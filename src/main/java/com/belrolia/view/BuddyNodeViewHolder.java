/*
 * Builds and refreshes the row view for one buddy in a selectable contact tree. createNodeView
 * inflates the layout once and caches its views in fields. On that first call it marks the row as
 * the logged-in user or as excluded by matching user ids against four caller-supplied lists, so
 * those lists must be set before the row is first drawn; later calls only refill the picture,
 * name, detail line and icons from the BuddyVO. Selection state lives in the TreeNode, and the
 * checkbox listener, toggleSelection, selectNode and the circle selector image all write it back
 * there. On the circle-image path the parent group's all-checked state is also recomputed. Display
 * choices come from the shared Config, Servers and LoginUserVO singletons.
 */
package com.belrolia.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.MaskTransformation;
import com.bumptech.glide.signature.StringSignature;
import com.belrolia.data.BuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmImageGetter;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.DateUtil;
import com.belrolia.util.EmojiString;
import com.unnamed.b.atv.model.TreeNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuddyNodeViewHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {
  private TextView nameText;
  private TextView detailText;
  private ImageView userImage;
  private ImageView stateIcon;
  private ImageView arrowIcon;
  private ImageView birthIcon;
  private ImageView workStateIcon;
  private CheckBox selectorCheckBox;
  private ImageView installText;
  private ImageView selectorImage;
  private View rootView = null;
  /**
   * Set to true when createNodeView finds this user id in any of the four buddy lists; nothing in
   * this class sets it back to false. While true, the checkbox listener forces the node unselected
   * and applyDimming fades the row.
   */
  private boolean isExcluded = false;
  /**
   * Set only on the first createNodeView call, and only when Config.modeAddUser is on and the user
   * id equals the login id.
   */
  private boolean isCurrentUser = false;
  /**
   * These lists are read only inside the first createNodeView call. The setters store the caller's
   * list reference without copying it, so a list changed after the row is first drawn has no
   * effect on its exclusion.
   */
  private ArrayList<BuddyVO> presetBuddies = new ArrayList<>();
  private List<BuddyVO> excludedBuddies = new ArrayList<>();
  private List<BuddyVO> pendingBuddies = new ArrayList<>();
  private List<BuddyVO> sharedBuddies = new ArrayList<>();

  public BuddyNodeViewHolder(Context context) {
    super(context);
  }

  /**
   * 필드 값 존재 여부 판별
   */
  private Boolean hasDisplayValue(int field, BuddyVO buddy) {
    String value = null;
    // Field indexes match the switch in createNodeView. Null and "" both count as absent because
    // nullCheck maps null to "".
    switch (field) {
      case 0:
        String name = CmmStringUtil.nullCheck(buddy.getUserName(), "");
        String job = CmmStringUtil.nullCheck(buddy.getUserPayCLName(), "");
        // True if either part is present, so a buddy with a name but no pay CL name still passes.
        return !("".equals(name) && "".equals(job));

      case 1:
        value = buddy.getUserGroupName();
        return !"".equals(CmmStringUtil.nullCheck(value, ""));

      case 2:
        value = buddy.getUserClassName();
        return !"".equals(CmmStringUtil.nullCheck(value, ""));

      case 3:
        value = buddy.getUserPayRAName();
        return !"".equals(CmmStringUtil.nullCheck(value, ""));

      case 4:
        value = buddy.getUserAliasName();
        return !"".equals(CmmStringUtil.nullCheck(value, ""));

      case 5:
        // Under Velrolix, field 5 uses the office phone instead of the company phone, the same as
        // when the line is built.
        if (Servers.sharedInstance().isVelrolix) {
          value = buddy.getUserTelOffice();
        } else {
          value = buddy.getUserTelCompany();
        }
        return !"".equals(CmmStringUtil.nullCheck(value, ""));

      case 6:
        value = buddy.getUserTelMobile();
        return !"".equals(CmmStringUtil.nullCheck(value, ""));

      case 7:
        value = buddy.getUserEmail();
        return !"".equals(CmmStringUtil.nullCheck(value, ""));

      // Unknown indexes return false, so createNodeView adds neither a separator nor text for
      // them.
      default:
        return false;
    }
  }

  /**
   * 부모 그룹 체크 상태 업데이트
   */
  private void updateParentSelection() {
    // Recomputes whether every sibling, this node included, is selected; a single unselected child
    // makes the result false. A node with no parent changes nothing.
    TreeNode parentNode = mNode.getParent();
    Boolean isAllChecked = true;

    if (parentNode != null) {
      List<TreeNode> childList = parentNode.getChildren();
      for (TreeNode childNode : childList) {
        if (!childNode.isSelected()) {
          isAllChecked = false;
        }
      }
      // Only group rows drawn by BuddyGroupViewHolder are told; other parent holders are left
      // untouched.
      if (parentNode.getViewHolder() instanceof BuddyGroupViewHolder) {
        ((BuddyGroupViewHolder) parentNode.getViewHolder()).updateSelection(isAllChecked);
      }
    }
  }

  /**
   * 생일 아이콘 업데이트
   */
  private void updateBirthIcon(BuddyVO buddy) {
    String birthday = CmmStringUtil.nullCheck(buddy.getUserBirthday(), "");

    if (!birthday.isEmpty()) {
      // The whole yyyyMMdd string must match today's date, year included. This method only makes
      // the icon visible and never hides it.
      String currentDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
      if (birthday.equals(currentDate)) {
        birthIcon.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 연결 타입 아이콘 업데이트
   */
  private void updateConnectionIcon(BuddyVO buddy) {
    try {
      ImageView connectType = (ImageView) rootView.findViewById(R.id.connectType);
      ArrayList<String> connectType2 = buddy.getConnectionTypeList();

      // The icon is hidden when there are no connection types or when the user state is 0 or 9.
      if (connectType2 == null || connectType2.size() == 0
          || buddy.getUserState() == 0 || buddy.getUserState() == 9) {
        connectType.setVisibility(View.GONE);
      } else {
        if (connectType2.size() > 0) {
          boolean isPc = false;
          boolean isMobile = false;

          // Each entry is parsed as an int: 1 and 10 count as PC, 4 to 9 as mobile, and anything
          // else is ignored. For example, ["1","5"] sets both flags and picks ic_connect_type2. A
          // non-numeric entry throws into the catch below, which leaves the icon as it was.
          for (String type : connectType2) {
            int tp = Integer.parseInt(type);
            switch (tp) {
              case 1:
              case 10:
                isPc = true;
                break;
              case 4:
              case 5:
              case 6:
              case 7:
              case 8:
              case 9:
                isMobile = true;
                break;
            }
          }

          if (isPc && isMobile) {
            connectType.setImageResource(R.drawable.ic_connect_type2);
          } else if (isPc) {
            connectType.setImageResource(R.drawable.ic_connect_type1);
          } else if (isMobile) {
            connectType.setImageResource(R.drawable.ic_connect_type3);
          }

          connectType.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * 휴가 아이콘 업데이트
   */
  private void updateVacationIcon(BuddyVO buddy) {
    TextView vacation = (TextView) rootView.findViewById(R.id.vacationIcon);
    try {
      String vacationType = null;
      String vacationCode = null;

      // The first eight characters of caption 5 go to DateUtil.equalCurrentDate, and the ninth
      // character is taken as the vacation code. Any exception, such as one from substring, is
      // swallowed and leaves the label's visibility unchanged.
      if (buddy.getUserCaption5() != null && buddy.getUserCaption5().length() > 6
          && DateUtil.equalCurrentDate(buddy.getUserCaption5().substring(0, 8))) {
        vacationCode = buddy.getUserCaption5().substring(8, 9);
        vacationType = CmmStringUtil.getVacationType(context, vacationCode);
      }

      if (vacationType != null && vacationType.length() > 0) {
        vacation.setText(vacationType);
        if (vacationCode != null) {
          vacation.setBackground(CmmStringUtil.getVacationColor(context, vacationCode));
        }
        vacation.setVisibility(View.VISIBLE);
      } else {
        vacation.setVisibility(View.GONE);
      }
    } catch (Exception e) {
    }
  }

  /**
   * 업무 상태 아이콘 업데이트
   */
  private void updateWorkStateIcon(BuddyVO buddy) {
    // Reads the same caption 5 field as the vacation label. A non-empty value shows the icon; an
    // empty one leaves its visibility as it was.
    String workState = CmmStringUtil.nullCheck(buddy.getUserCaption5(), "");

    if (!workState.isEmpty()) {
      BuddyVO.setUserWorkState(workStateIcon, workState);
      workStateIcon.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 제외 대상 dimming 처리
   */
  private void applyDimming(BuddyVO buddy) {
    // Only excluded rows are faded, to half opacity. The current user passes the outer check but
    // changes nothing.
    if (isCurrentUser || isExcluded) {
      if (isExcluded) {
        userImage.setAlpha(0.5f);
        nameText.setAlpha(0.5f);
        detailText.setAlpha(0.5f);
      }
    }
  }

  @Override
  public View createNodeView(final TreeNode node, BuddyVO value) {
    // Inflation, the exclusion and current-user checks, the checkbox listener and the install
    // badge all run once per holder. Later calls reuse rootView and only refresh its contents.
    if (rootView == null) {
      rootView = LayoutInflater.from(context).inflate(R.layout.holder_buddy_person, null, false);
      userImage = (ImageView) rootView.findViewById(R.id.userImage);
      stateIcon = (ImageView) rootView.findViewById(R.id.userState);
      selectorCheckBox = (CheckBox) rootView.findViewById(R.id.node_selector);
      arrowIcon = (ImageView) rootView.findViewById(R.id.arrow_icon);
      selectorImage = (ImageView) rootView.findViewById(R.id.node_selector_img);
      birthIcon = (ImageView) rootView.findViewById(R.id.birthIcon);
      workStateIcon = (ImageView) rootView.findViewById(R.id.workStateIcon);

      if (Config.sharedInstance().modeAddUser) {
        if (value.getUserId().equals(LoginUserVO.sharedInstance().loginID)) {
          setCurrentUser(true);
        }
      }

      // A match in any of the four lists marks the row excluded. An id that appears in several
      // lists, or more than once, just sets the same flag again.
      if (presetBuddies.size() > 0) {
        for (BuddyVO buddy : presetBuddies) {
          if (value.getUserId().equals(buddy.getUserId())) {
            setExcluded(true);
          }
        }
      }

      if (sharedBuddies.size() > 0) {
        for (BuddyVO buddy : sharedBuddies) {
          if (value.getUserId().equals(buddy.getUserId())) {
            setExcluded(true);
          }
        }
      }

      if (pendingBuddies.size() > 0) {
        for (BuddyVO buddy : pendingBuddies) {
          if (value.getUserId().equals(buddy.getUserId())) {
            setExcluded(true);
          }
        }
      }

      if (excludedBuddies.size() > 0) {
        for (BuddyVO buddy : excludedBuddies) {
          if (value.getUserId().equals(buddy.getUserId())) {
            setExcluded(true);
          }
        }
      }

      // The listener keeps the node unselected for the current user or an excluded user, even
      // though the box itself may still show as checked.
      selectorCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (isCurrentUser() || isExcluded()) {
            node.setSelected(false);
          } else {
            node.setSelected(b);
          }
        }
      });

      // Under this server flag a badge is shown unless getIsInstall is "Y"; a null value is
      // treated as "N" and so shows the badge.
      if (Servers.sharedInstance().isSAMSUNG) {
        installText = (ImageView) rootView.findViewById(R.id.isInstallText);
        String isInstall = CmmStringUtil.nullCheck(value.getIsInstall(), "N");
        if ("Y".equals(isInstall)) {
          installText.setVisibility(View.GONE);
        } else {
          installText.setVisibility(View.VISIBLE);
        }
      }
    }

    // Any exception in the rendering below is printed and skips the remaining steps. The birthday
    // and work-state icons after the try still run.
    try {
      String url = value.getUserImageUrl();

      // ✅ 프로필 마스크 처리
      int profileShapeType = Config.sharedInstance().getCurrentChatListProfileShape(context);
      int maskDrawable = R.drawable.mask; // 기본값

      // Any shape value other than 1, including 0, uses R.drawable.mask.
      if (profileShapeType == 0) {
        maskDrawable = R.drawable.mask;
      } else if (profileShapeType == 1) {
        maskDrawable = R.drawable.mask_square;
      }

      // ✅ 프로필 이미지 로딩
      if (url != null) {
        // The signature changes once every GLIDE_CACHE_TIME milliseconds because of integer
        // division. If it were 60000, the cache key would change each minute, so the picture is
        // reloaded at most once per window.
        Glide.with(context)
            .load(url)
            .bitmapTransform(new MaskTransformation(context, maskDrawable))
            .placeholder(R.drawable.ic_contact_picture)
            .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
            .into(userImage);
      } else {
        // With no URL, a local placeholder drawable is drawn through the same mask so every row
        // has the same shape.
        Glide.with(context)
            .load(Integer.valueOf(R.drawable.ic_contact_picture_square))
            .bitmapTransform(new MaskTransformation(context, maskDrawable))
            .placeholder(R.drawable.ic_contact_picture)
            .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
            .into(userImage);
      }

      // ✅ 사용자 상태 아이콘
      BuddyVO.setUserState(stateIcon, value.getUserState());

      // ✅ 사용자 이름 설정
      nameText = (TextView) rootView.findViewById(R.id.name);
      // The state name comes from the userstatename resource array; an empty result means no
      // suffix is added.
      String userStateName = LoginUserVO.sharedInstance().getUserStateStringForBuddy(value.getUserState(),
              context.getResources().getStringArray(R.array.userstatename));

      // Under Velrolix, name A, id u1 and state Away give "A/u1 (Away)". Otherwise the result is
      // "A  (Away)" with two spaces, or just "A" when the state name is empty.
      if (Servers.sharedInstance().isVelrolix) {
        if (userStateName.length() > 0) {
          userStateName = "/" + value.getUserId() + " (" + userStateName + ")";
          nameText.setText(value.getUserName() + userStateName);
        } else {
          userStateName = "/" + value.getUserId();
          nameText.setText(value.getUserName() + userStateName);
        }
      } else {
        if (userStateName.length() > 0) {
          userStateName = "  (" + userStateName + ")";
          nameText.setText(value.getUserName() + userStateName);
        } else {
          nameText.setText(value.getUserName());
        }
      }

      // ✅ 자기 자신인 경우 처리
      if (value.getUserId().equals(LoginUserVO.sharedInstance().loginID)) {
        selectorCheckBox.setVisibility(View.GONE);
        nameText.setTextColor(context.getResources().getColor(R.color.md_grey_500));
      }

      // ✅ 상세 정보 설정
      detailText = (TextView) rootView.findViewById(R.id.detail);
      // The detail line is built in the order of buddyViewOption, with a separator placed only
      // between fields that are present.
      StringBuffer sb = new StringBuffer();
      boolean isAlias = false;

      String[] viewOption = Config.sharedInstance().buddyViewOption;
      for (int i = 0; i < viewOption.length; i++) {
        // A non-numeric option throws into the catch, which skips the rest of the detail line and
        // the icons after it.
        int field = Integer.parseInt(viewOption[i]);

        // Under Velrolix, option values from 2 up are shifted by one, so option 2 shows the pay RA
        // name and the class name field (2) is never reached. Option 7 becomes 8, which
        // hasDisplayValue rejects, so nothing is shown for it.
        if (Servers.sharedInstance().isVelrolix && field >= 2) {
          field += 1;
        }

        if (hasDisplayValue(field, value)) {
          if (sb.length() > 0) {
            // Under this server flag fields are joined with " / "; otherwise a single space is
            // used.
            if (Servers.sharedInstance().isSSYENC) {
              sb.append(" / ");
            } else {
              sb.append(" ");
            }
          }

          switch (field) {
            case 0:
              // Field 0 rewrites the name line instead of adding to the detail text. It reuses
              // userStateName, which by now already holds the formatted suffix, so under Velrolix
              // the suffix includes "/" and the user id.
              nameText.setText(value.getUserName() + " " + value.getUserPayCLName() + userStateName);
              break;
            case 1:
              sb.append(value.getUserGroupName());
              break;
            case 2:
              sb.append(value.getUserClassName());
              break;
            case 3:
              sb.append(value.getUserPayRAName());
              break;
            case 4:
              // Including the alias switches the whole detail line to HTML rendering below.
              isAlias = true;
              sb.append(value.getUserAliasName());
              break;
            case 5:
              String telNo;
              if (Servers.sharedInstance().isVelrolix) {
                telNo = value.getUserTelOffice();
              } else {
                telNo = value.getUserTelCompany();
              }
              sb.append(telNo);
              break;
            case 6:
              sb.append(value.getUserTelMobile());
              break;
            case 7:
              sb.append(value.getUserEmail());
              break;
          }
        }
      }

      // The entire joined line, not just the alias, goes through EmojiString.toHtml and
      // Html.fromHtml. Inline images are drawn 18dp square, so the other fields are also parsed as
      // HTML.
      if (isAlias) {
        String userAlias = sb.toString();
        userAlias = EmojiString.toHtml(userAlias);
        Html.ImageGetter imgGetter = CmmImageGetter.getInstanace(CmmAndUtil.dpToPx(18.0f, context.getResources()),
                CmmAndUtil.dpToPx(18.0f, context.getResources()));
        detailText.setText(Html.fromHtml(userAlias, imgGetter, null));
      } else {
        detailText.setText(sb.toString());
      }

      // The connection and vacation icons are updated only when their Config switches are on;
      // otherwise their views keep the layout defaults.
      if (Config.sharedInstance().enableDisplayConnectionType) {
        updateConnectionIcon(value);
      }

      if (Config.sharedInstance().enableDisplayVacationIcon) {
        updateVacationIcon(value);
      }

      applyDimming(value);
      // This runs after the listener is attached, so setChecked fires it and writes the state back
      // to the node. For an excluded row that write is false.
      selectorCheckBox.setChecked(node.isSelected());

    } catch (Exception e) {
      e.printStackTrace();
    }

    // ✅ 공통 처리
    updateBirthIcon(value);
    updateWorkStateIcon(value);

    return rootView;
  }

  /**
   * Expanding or collapsing a buddy row changes nothing in its view.
   */
  @Override
  public void toggle(boolean active) {
  }

  public boolean isExcluded() {
    return isExcluded;
  }

  public boolean isCurrentUser() {
    return isCurrentUser;
  }

  public void setExcluded(boolean isExcluded) {
    this.isExcluded = isExcluded;
  }

  public void setExcludedBuddies(List<BuddyVO> buddyList) {
    this.excludedBuddies = buddyList;
  }

  public void setPendingBuddies(List<BuddyVO> buddyList) {
    this.pendingBuddies = buddyList;
  }

  public void setPresetBuddies(ArrayList<BuddyVO> buddyList) {
    this.presetBuddies = buddyList;
  }

  public void setCurrentUser(boolean currentUser) {
    this.isCurrentUser = currentUser;
  }

  @Override
  public void toggleSelectionMode(boolean editModeEnabled) {
    // Under this rule selection uses the circle image; otherwise edit mode swaps the arrow icon
    // for the checkbox.
    if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
      if (selectorImage != null) {
        selectorImage.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        if (editModeEnabled) {
          if (mNode.isSelected()) {
            selectorImage.setImageResource(R.drawable.ic_select_circle_fill);
          } else {
            selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
          }

          // A new listener replaces the previous one each time edit mode is turned on.
          selectorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The tap flips the node's selection, updates the image and then refreshes the
              // parent group so its check reflects all of its children.
              mNode.setSelected(!mNode.isSelected());
              if (mNode.isSelected()) {
                selectorImage.setImageResource(R.drawable.ic_select_circle_fill);
              } else {
                selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
              }
              updateParentSelection();
            }
          });
        }
      }
    } else {
      if (arrowIcon != null) {
        arrowIcon.setVisibility(editModeEnabled ? View.GONE : View.VISIBLE);
      }
      if (selectorCheckBox != null) {
        selectorCheckBox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        selectorCheckBox.setChecked(mNode.isSelected());
      }
    }
  }

  public void setSharedBuddies(List<BuddyVO> buddyList) {
    this.sharedBuddies = buddyList;
  }

  /**
   * On the circle-image path selectorImage is used without a null check, so createNodeView must
   * have run first. On the checkbox path setChecked fires the listener, which forces an excluded
   * or current-user node back to unselected.
   */
  public void toggleSelection() {
    if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
      mNode.setSelected(!mNode.isSelected());
      if (mNode.isSelected()) {
        selectorImage.setImageResource(R.drawable.ic_select_circle_fill);
      } else {
        selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
      }
      updateParentSelection();
    } else {
      mNode.setSelected(!mNode.isSelected());
      if (selectorCheckBox != null) {
        selectorCheckBox.setChecked(mNode.isSelected());
      }
    }
  }

  /**
   * Unlike toggleSelection, this never refreshes the parent group's state. It needs createNodeView
   * to have run first on the circle-image path.
   */
  public void selectNode(boolean isSelected) {
    if (LoginUserVO.sharedInstance().isRuleFuncMobile91()) {
      mNode.setSelected(isSelected);
      if (isSelected) {
        selectorImage.setImageResource(R.drawable.ic_select_circle_fill);
      } else {
        selectorImage.setImageResource(R.drawable.ic_unselect_circle_outline);
      }
    } else {
      mNode.setSelected(isSelected);
      if (selectorCheckBox != null) {
        selectorCheckBox.setChecked(isSelected);
      }
    }
  }
}
