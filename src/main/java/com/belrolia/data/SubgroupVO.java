/*
 * A subgroup under a GroupVO that keeps its own buddy list and two counts: total members and
 * online members. Adds skip any buddy whose user id is already in the list. Adds and removes hold
 * the list's lock while they change it and refresh the counts. updateSubBuddyCount recounts both
 * values by checking each member's online state.
 */
package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class SubgroupVO extends GroupVO implements Serializable {

	// collections
	private ArrayList<BuddyVO> subgroupBuddyList;
	// attributes
	private String subgroupName;
	private String subgroupOldName;
	private String subgroupCode;
	private GroupVO parentGroup;
	
	private static final String TAG = "SubgroupVO";
	
	private int subBuddyCount = 0;
	private int onlineSubBuddyCount = 0;
	
	public SubgroupVO() {
		subgroupBuddyList = new ArrayList<BuddyVO>();
	}
	
	/**
	 * The code is taken from CmmStringUtil.getKeyString; the no-argument constructor leaves code,
	 * name and parent null.
	 */
	public SubgroupVO(String subgroupName, GroupVO gvo ) {
		this.subgroupCode = CmmStringUtil.getKeyString();
		this.subgroupName = subgroupName;
		this.parentGroup = gvo;
		subgroupBuddyList = new ArrayList<BuddyVO>();
		
	}
	
	/**
	 * Duplicates are found by user id, both against existing members and against buddies added
	 * earlier in the same call, because each add is visible to the next check. Only subBuddyCount
	 * is updated, and the online count is left as it was.
	 */
	public void addBuddiesToSubgroup(ArrayList<BuddyVO> buddies) {
		synchronized (subgroupBuddyList) {
			for (BuddyVO bvo : buddies) {
				if (isAddedSubBuddy(bvo.getUserId())) {
					// 이미 서브그룹에 추가되어 있는 buddy는 중복해서 추가되지 않도록 함
					continue;
				}
				subgroupBuddyList.add(bvo);
				
			}
			subBuddyCount = subgroupBuddyList.size();
		}
	}
	
	/**
	 * Wraps one buddy in a list so the same duplicate check applies.
	 */
	public void addBuddyToSubgroup(BuddyVO bvo) {
		ArrayList<BuddyVO> buddies = new ArrayList<BuddyVO>();
		buddies.add(bvo);
		addBuddiesToSubgroup(buddies);
		
	}
	
	/**
	 * Unlike addBuddiesToSubgroup, it removes already-present buddies from the caller's list,
	 * leaving only those actually added, and it recounts online members. For example, with A in
	 * the subgroup and input [A, B], the input becomes [B] and the subgroup becomes [A, B].
	 */
	public void addSubBuddysWithResult(ArrayList<BuddyVO> buddies) {
		synchronized (subgroupBuddyList) {
			for (Iterator<BuddyVO> iterator = buddies.iterator(); iterator.hasNext();) {
				BuddyVO bvo = iterator.next();
				if (isAddedSubBuddy(bvo.getUserId())) {
					// 이미 그룹에 추가되어 있는 buddy는 중복해서 추가되지 않도록 함
					String temp = "기존에 있는 버디: " +  bvo.getUserName();
					
					iterator.remove();
					continue;
				}
				String temp = "기존에 없는 버디: " +  bvo.getUserName();
				
				subgroupBuddyList.add(bvo);
				
			}
			subBuddyCount = subgroupBuddyList.size();
			updateSubBuddyCount();
		}
	}	
	@Override
	public boolean equalsName(String groupName) {
		return this.subgroupName.equals(groupName);
	}
	
	public int getOnlineSubBuddyCount() {
		return onlineSubBuddyCount;
	}
	
	public GroupVO getParentGroup() {
		return parentGroup;
	}
	
	public int getSubBuddyCount() {
		return subBuddyCount;
	}
	
	public ArrayList<BuddyVO> getSubgroupBuddyList() {
		return subgroupBuddyList;
	}
	
	public String getSubgroupCode() {
		return subgroupCode;
	}
	
	public String getSubgroupName() {
		return subgroupName;
	}
	
	public String getSubgroupOldName() {
		return subgroupOldName;
	}
	
	/**
	 * Linear scan comparing user ids with equals, which returns false when no member matches.
	 */
	public boolean isAddedSubBuddy(String buddyId) {
		for (BuddyVO bvo : subgroupBuddyList) {
			if (bvo.getUserId().equals(buddyId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * List.remove matches buddies with equals, not by user id.
	 */
	public void removeSubBuddies(ArrayList<BuddyVO> buddies) {
		synchronized (subgroupBuddyList) {
			for (BuddyVO buddy : buddies) {
				subgroupBuddyList.remove(buddy);
			}
			subBuddyCount = subgroupBuddyList.size();
			updateBuddyCount();
		}
	}

	public void removeSubBuddy(BuddyVO bvo) {
		synchronized (subgroupBuddyList) {
			// Counts are recomputed only when the buddy was actually in the list.
			if (subgroupBuddyList.remove(bvo) == true) {
				subBuddyCount = subgroupBuddyList.size();
				updateSubBuddyCount();
			}
		}
	}

	public void setOnlineSubBuddyCount(int onlineSubBuddyCount) {
		this.onlineSubBuddyCount = onlineSubBuddyCount;
	}

	public void setParentGroup(GroupVO parentGroup) {
		this.parentGroup = parentGroup;
	}

	public void setSubBuddyCount(int subBuddyCount) {
		this.subBuddyCount = subBuddyCount;
	}

	public void setSubgroupBuddyList(ArrayList<BuddyVO> subgroupBuddyList) {
		this.subgroupBuddyList = subgroupBuddyList;
	}

	public void setSubgroupCode(String subgroupCode) {
		this.subgroupCode = subgroupCode;
	}

	public void setSubgroupName(String subgroupName) {
		this.subgroupName = subgroupName;
	}

	public void setSubgroupOldName(String subgroupOldName) {
		this.subgroupOldName = subgroupOldName;
	}

	/**
	 * Total is the list size and online is the number of members whose userStateOnline is true,
	 * e.g. 5 members with 2 online give 5 and 2.
	 */
	public void updateSubBuddyCount() {
		this.subBuddyCount = subgroupBuddyList.size();
		this.onlineSubBuddyCount = 0;
		BuddyVO bvo;
		for (int i = 0; i < subBuddyCount; i++) {
			bvo = subgroupBuddyList.get(i);
			if (bvo.userStateOnline()) {
				onlineSubBuddyCount++;
			}
		}
	}

}
