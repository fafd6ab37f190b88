/*
 * Persists game progress in the "stats_placard" shared preferences. It keeps three kinds of entry:
 * a visibility flag keyed by each area's display name, a crushed count under
 * "count_crushed_area_<name>", and a medal value under "medalInfo_<area>_<level>". Every method
 * opens the preferences through the cocos2d director's activity, so that activity must exist, and
 * construction also needs plistController loaded. Per-level methods take the area from
 * plistController.areaNum, so callers set it first.
 */
package org.brirolio.casltesaga;

import android.app.Activity;
import android.content.SharedPreferences;

import org.cocos2d.nodes.CCDirector;

public class StatsController {
		
	public StatsController() {
		// Each construction runs loadStats, which gives area visibility and crushed counts their
		// starting values where none is saved yet.
		loadStats();
	}
	
	/**
	 * Writes each area's keys back with either the stored value or a default: index 0 visible,
	 * every other area hidden, and counts 0. Saved values win, so running this again changes
	 * nothing already stored.
	 */
	private void loadStats() {
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = p.edit();
		
		int areaAllCount = CrushTheCastle.plistController.numberOfAreas(); 
		
		for (int i = 0; i < areaAllCount; i++) {
			PlistController.AreaInfo areaInfo = CrushTheCastle.plistController.areaInfoAtIndex(i);					
			
			if (i == 0) {
				ed.putBoolean(areaInfo.m_displayName, p.getBoolean(areaInfo.m_displayName, true));
			}
			else {
				ed.putBoolean(areaInfo.m_displayName, p.getBoolean(areaInfo.m_displayName, false));
			}			
			
			// init total crushed count in area
			String count_crushed_area_key = String.format("count_crushed_area_%s", areaInfo.m_displayName);
			ed.putInt(count_crushed_area_key, p.getInt(count_crushed_area_key, 0));
		}		
		
		ed.commit();				
	}
	
	/**
	 * Overwrites the flag stored under the display name, the same key that isVisibleArea reads.
	 */
	void fixStatWithAreaVisible(boolean flag, String areaname) {
		
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = p.edit();
		ed.putBoolean(areaname, flag);
		ed.commit();
	}

	void fixStatWithAreaCrushedCount(int crusedCount, String areaname) {
		
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = p.edit();
		String count_crushed_area_key = String.format("count_crushed_area_%s", areaname);
		ed.putInt(count_crushed_area_key, crusedCount);
		ed.commit();
	}
		
	/**
	 * The key uses the current areaNum; for example, areaNum 1 and level 4 give "medalInfo_1_4".
	 */
	void fixStatWithLevelMedalInfo(int levelNumber, int fixNum) {
		
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = p.edit();
		int areaNum = CrushTheCastle.plistController.areaNum;
		String keyname = String.format("medalInfo_%d_%d", areaNum, levelNumber); 
		ed.putInt(keyname, fixNum);
		ed.commit();
	}
	
	/**
	 * The caller supplies the full key, so this write does not depend on areaNum.
	 */
	void initStatWithLevelMedalInfo(int fixData, String keyname) {
		
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = p.edit();
		ed.putInt(keyname, fixData);
		ed.commit();
	}	
	
	/**
	 * Returns 0 for a level never stored, which Region counts as not crushed.
	 */
	int medalInfoPerLevel(int levelNumber) {
		
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_PRIVATE);
		
		int areaNum = CrushTheCastle.plistController.areaNum;
		String keyname = String.format("medalInfo_%d_%d", areaNum, levelNumber); 
		
		return p.getInt(keyname, 0);
	}
	
	/**
	 * An area name never stored reads as hidden.
	 */
	boolean isVisibleArea(String areaname) {
		
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_PRIVATE);
				
		return p.getBoolean(areaname, false);
	}
	
	/**
	 * Returns 0 when no count has been saved for this name.
	 */
	int totalCrushedCountInArea(String areaname) {
		
		SharedPreferences p = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", Activity.MODE_PRIVATE);
		
		String keyname = String.format("count_crushed_area_%s", areaname); 
		return p.getInt(keyname, 0);
	}
}
