/*
 * Holds one buddy group: a code, a name, a previous name, an ordered list of subgroups, and a list
 * of members keyed by user id. Adding and removing members keeps a link in both directions through
 * BuddyVO.addGroup and removeGroup. These methods recompute buddyCount and liveBuddyCount while
 * holding the buddyList lock, and readers get the counts from volatile fields without locking.
 */
package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class GroupVO implements Serializable {

	private static final String TAG = "GroupVO";

	private static final long serialVersionUID = 1L;

	private String groupCode = "";
	private String groupName = "";
	private String groupOldName = "";
	
	/**
	 * These counts are cached; liveBuddyCount counts members whose userStateOnline() is true, and
	 * both are refreshed only by the add and remove methods or by updateBuddyCount.
	 */
	private volatile int buddyCount = 0;
	private volatile int liveBuddyCount = 0;

	private ArrayList<SubgroupVO> subgroupList = null;
	private ArrayList<BuddyVO> buddyList = null;

	public GroupVO(){
		subgroupList = new ArrayList<SubgroupVO>();
		buddyList = new ArrayList<BuddyVO>();
	}

	public GroupVO(String name){
		// A named group gets its code from CmmStringUtil.getKeyString(), while the no-arg
		// constructor leaves both code and name empty.
		groupCode = CmmStringUtil.getKeyString();
		groupName = name;
		subgroupList = new ArrayList<SubgroupVO>();
		buddyList = new ArrayList<BuddyVO>();
	}

	/**
	 * Wrapping the buddy in a one-element list reuses the batch path, so the same duplicate check
	 * and recount apply.
	 */
	public void addBuddy(BuddyVO buddy){
		ArrayList<BuddyVO> arrBuddy = new ArrayList<BuddyVO>();
		arrBuddy.add(buddy);
		addBuddys(arrBuddy);
	}

	/*
	 * buddyList에 없는 buddy만 추가한다.
	 */
	public void addBuddys(ArrayList<BuddyVO> buddys){
		synchronized(buddyList){
			for(BuddyVO buddy : buddys){
				// isMemberOfGroup scans the list that this loop is already growing, so a user id
				// repeated within one batch is added only once.
				if(!isMemberOfGroup(buddy.getUserId())){
					buddyList.add(buddy);
					buddy.addGroup(this);
				}
			}
			buddyCount = buddyList.size();
			updateBuddyCount();
		}
	}

	/**
	 * Works like addBuddys, but entries whose user id is already a member are removed from the
	 * caller's list, leaving only the buddies actually added; the list passed in must allow
	 * removal.
	 */
	public void addBuddysWithResult(ArrayList<BuddyVO> buddys){
		synchronized(buddyList){
			Iterator<BuddyVO> iterator = buddys.iterator();
			while(iterator.hasNext()){
				BuddyVO buddy = iterator.next();
				if(!isMemberOfGroup(buddy.getUserId())){
					buddyList.add(buddy);
					buddy.addGroup(this);
				}else{
					iterator.remove();
				}
			}
			buddyCount = buddyList.size();
			updateBuddyCount();
		}
	}

	public void addSubgroup(SubgroupVO subgroup){
		// Duplicates are found through SubgroupVO equality via indexOf, and this overload does not
		// lock subgroupList.
		if(subgroupList.indexOf(subgroup) < 0){
			subgroupList.add(subgroup);
		}
	}

	/**
	 * A negative seq appends; otherwise the subgroup is inserted at seq, e.g. seq 0 on [a, b]
	 * gives [s, a, b], and a seq beyond the size throws IndexOutOfBoundsException.
	 */
	public void addSubgroup(SubgroupVO subgroup,  int seq){
		synchronized(subgroupList){
			if(subgroupList.indexOf(subgroup) < 0){
				if(seq  < 0)
					subgroupList.add(subgroup);
				else
					subgroupList.add(seq, subgroup);
			}
		}
	}

	public boolean equalsId(String str)
	{
		return groupCode.equals(str);
	}

	public boolean equalsName(String str)
	{
		return groupName.equals(str);
	}

	public BuddyVO getBuddy(int index){
		return buddyList.get(index);
	}

	public int getBuddyCount(){
		return buddyCount;
	}

	/**
	 * Returns the first position whose equalsId matches userId, or -1 when none does.
	 */
	public int getBuddyIndex(String userId){
		int index  = -1;
		int count =  buddyList.size();
		for(int i=0;i<count;i++){
			BuddyVO buddy  =  buddyList.get(i);
			if(buddy.equalsId(userId)){
				index = i;
				break;
			}
		}
		return index;
	}

	public ArrayList<BuddyVO> getBuddyList(){
		return buddyList;
	}

	public String getGroupCode(){
		return groupCode;
	}

	public String getGroupName(){
		return groupName;
	}

	public String getGroupOldName(){
		return groupOldName;
	}

	public int getLiveBuddyCount(){
		return liveBuddyCount;
	}

	public SubgroupVO getSubgroupByName(String name){
		SubgroupVO result = null;
		int count = subgroupList.size();
		for(int i=0;i<count;i++){
			SubgroupVO sg = subgroupList.get(i);
			if(sg.equalsName(name)){
				result = sg;
				break;
			}
		}
		return result;
	}

	public ArrayList<SubgroupVO> getSubgroupList()
	{
		return subgroupList;
	}

	public ArrayList<String> getSubgroupNameList()
	{
		ArrayList<String> result = new ArrayList<String>();
		for(SubgroupVO sg : subgroupList)
			result.add(sg.getSubgroupName());
		return result;
	}

	public boolean isMemberOfGroup(String userId)
	{
		boolean result = false;
		for(BuddyVO buddy : buddyList){
			if(buddy.getUserId().equals(userId)){
				result = true;
				break;
			}
		}
		return result;
	}

	public void removeBuddy(BuddyVO buddy){
		synchronized(buddyList){
			// Removal uses BuddyVO equality, and the counts and the back link change only when
			// something was actually removed.
			if(buddyList.remove(buddy)){
				buddyCount = buddyList.size();
				buddy.removeGroup(this);
				updateBuddyCount();
			}
		}
	}


	public void removeBuddys(ArrayList<BuddyVO> buddys)
	{
		synchronized(buddyList)
		{
			for(BuddyVO buddy : buddys)
			{
				if(buddyList.remove(buddy))
				{
					buddy.removeGroup(this);
				}
			}
			buddyCount = buddyList.size();
			updateBuddyCount();
		}
	}

	// set

	public void setGroupCode(String code)
	{
		groupCode = code;
	}

	public void setGroupName(String name)
	{
		groupName = name;
	}

	public void setGroupOldName(String oldName)
	{
		groupOldName = oldName;
	}

	public void setSubgroupList(ArrayList<SubgroupVO> subgroups)
	{
		subgroupList = subgroups;
	}

	// method

	class AscendingName implements Comparator<BuddyVO> {
		// 오름차순
		@Override
		public int compare(BuddyVO first, BuddyVO second) {
			BuddyVO ascendingName1 = (BuddyVO) first;
			BuddyVO ascendingName2 = (BuddyVO) second;
			// Uses plain String.compareTo, so the order is case-sensitive by character code.
			return ascendingName1.getUserName().compareTo(ascendingName2.getUserName());
		}
	}

	/**
	 * Sorts in place without the buddyList lock, so getBuddy indexes change afterwards.
	 */
	public void sortBuddyList(){
		Comparator<BuddyVO> buddyListComparator = new AscendingName();
		Collections.sort(buddyList, buddyListComparator);
	}

	public void updateBuddyCount()
	{
		buddyCount = buddyList.size();
		liveBuddyCount = 0;
		for(int i = 0; i< buddyCount;i++){
			BuddyVO _buddy  = buddyList.get(i);
			if(_buddy.userStateOnline()){
				liveBuddyCount++;
			}
		}
	}

}
