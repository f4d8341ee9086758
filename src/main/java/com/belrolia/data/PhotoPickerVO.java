/*
 * Holds one shared photo-picker state: the picker type, the selection limit, the photos of the
 * folder shown, the selected photos, a content position, and whether selection is allowed. A
 * single instance is created when the class loads and is returned by sharedInstance, so every
 * caller reads and writes the same fields. setData replaces all six at once.
 */
package com.belrolia.data;

import java.util.ArrayList;

public class PhotoPickerVO {

	private static final PhotoPickerVO PHOTO_PICKER_VO = new PhotoPickerVO();
	
	private String type = "";
	/**
	 * Stays 0 until setData or setMaxSelectNum supplies a limit.
	 */
	private int maxSelectNum = 0;
	private ArrayList<PhotoVO> currentFolderList = new ArrayList<PhotoVO>();
	private ArrayList<PhotoVO> selectList = new ArrayList<PhotoVO>();
	private int contentPosition = 0;
	private Boolean selectable = false;
	
	public static PhotoPickerVO sharedInstance() {
		return PHOTO_PICKER_VO;
	}
	
	public int getContentPosition() {
		return contentPosition;
	}
	
	/**
	 * Returns the stored list itself, so a caller's changes are seen by every other user of the
	 * shared instance.
	 */
	public ArrayList<PhotoVO> getCurrentFolderList() {
		return currentFolderList;
	}
	
	public int getMaxSelectNum() {
		return maxSelectNum;
	}
	
	public ArrayList<PhotoVO> getSelectList() {
		return selectList;
	}
	
	public Boolean getSelectable() {
		return selectable;
	}
	
	public String getType() {
		return type;
	}
	
	public void setContentPosition(int contentPosition) {
		this.contentPosition = contentPosition;
	}
	
	public void setCurrentFolderList(ArrayList<PhotoVO> currentFolderList) {
		this.currentFolderList = currentFolderList;
	}
	
	/**
	 * Each field ends up equal to its argument, and the lists are kept by reference, not copied.
	 */
	public void setData(String type, int maxSelectNum, ArrayList<PhotoVO> currentFolderList, ArrayList<PhotoVO> selectList, int contentPosition, Boolean selectable) {
		this.type = "";
		this.maxSelectNum = 0;
		this.currentFolderList = new ArrayList<PhotoVO>();
		this.selectList = new ArrayList<PhotoVO>();
		this.contentPosition = 0;
		this.selectable = false;
		
		this.type = type;
		this.maxSelectNum = maxSelectNum;
		this.currentFolderList = currentFolderList;
		this.selectList = selectList;
		this.contentPosition = contentPosition;
		this.selectable = selectable;
	}
	
	public void setMaxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
	}
	
	public void setSelectList(ArrayList<PhotoVO> selectList) {
		this.selectList = selectList;
	}
	
	public void setSelectable(Boolean selectable) {
		this.selectable = selectable;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
