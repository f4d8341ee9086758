/*
 * Describes one presence state by its id, display name and an int image id, all set by the
 * constructor and changeable through setters.
 */
package com.belrolia.data;

public class StateVO {

	private String stateId;
	private String stateName;
	private int stateImgId;
	
	public StateVO(String stateId, String stateName, int stateImgId)
	{
		this.stateId = stateId;
		this.stateName = stateName;
		this.stateImgId = stateImgId;
	}
	
	public String getStateId() {
		return stateId;
	}

	public int getStateImgId() {
		return stateImgId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public void setStateImgId(int stateImageId) {
		this.stateImgId = stateImageId;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

}
