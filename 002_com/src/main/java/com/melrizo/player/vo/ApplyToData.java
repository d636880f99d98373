/*
 * Serializable targeting data of device ids, tags, an apply-to value and a type; two methods test
 * membership in the id and tag lists.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class ApplyToData implements Serializable {

	public List<String> currentDeviceIds;
	public List<String> currentTags;
	public String currentApplyTo;

	public String currentType; 

	public ApplyToData() {
	}

	/**
	 * Scans the list with equals; a null or empty list returns false, and a null deviceId throws
	 * NullPointerException once the list has entries.
	 */
	public boolean checkDeviceId(String deviceId){

		if(null != currentDeviceIds && currentDeviceIds.size() > 0){
			for(String id :this.currentDeviceIds){
				if(deviceId.equals(id)){
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same scan as checkDeviceId, run over currentTags.
	 */
	public boolean checkDeviceTag(String tag){

		if(null != currentTags && currentTags.size() > 0){
			for(String tag1 : this.currentTags){
				if(tag.equals(tag1)){
					return true;
				}
			}
		}

		return false;
	}

}
