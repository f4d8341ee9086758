/*
 * Describes one media file for the picker: its path, folder and file name, a selection flag and
 * count, and a play time string. The class implements Serializable.
 */
package com.belrolia.data;

import java.io.Serializable;

public class PhotoVO implements Serializable {

	/**
	 * Not set by the constructor, so it starts at 0.
	 */
	int SelectCount;
	String Path;
	String FolderName;
	String Name;
	Boolean Select;
	String PlayTime;
	
	public PhotoVO(String path, String folderName, String name) {
		// Play time starts as "00:00" and selection as false until the setters change them.
		PlayTime = "00:00";
		Path = path;
		FolderName = folderName;
		Name = name;
		Select = false;
	}
	
	public String getFolderName() {
		return FolderName;
	}
	
	public String getName() {
		return Name;
	}
	
	public String getPath() {
		return Path;
	}
	
	public String getPlayTime() {
		return PlayTime;
	}
	
	public Boolean getSelect() {
		return Select;
	}
	
	public int getSelectCount() {
		return SelectCount;
	}

	public void setFolderName(String folderName) {
		FolderName = folderName;
	}

	public void setName(String name) {
		Name = name;
	}
	
	public void setPath(String path) {
		Path = path;
	}

	public void setPlayTime(String playTime) {
		PlayTime = playTime;
	}

	public void setSelect(Boolean select) {
		Select = select;
	}

	public void setSelectCount(int selectCount) {
		SelectCount = selectCount;
	}


}
