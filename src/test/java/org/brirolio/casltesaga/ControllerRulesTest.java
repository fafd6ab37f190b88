/*
 * Checks the values PlistController and StatsController return against the loaded plist data and
 * the stats_placard preferences. It covers coordinates parsed from whole and fractional numbers,
 * name-to-type mappings, medal keys built from the current area number, and saved progress that a
 * newly built StatsController reads back. Each test uses the static controllers on CrushTheCastle
 * after GameTestCase has started the activity.
 */
package org.brirolio.casltesaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** The rules PlistController and StatsController hold for every screen. */
public class ControllerRulesTest extends GameTestCase {

	@Test
	public void plistCoordinatesAreReadFromIntegersAndReals() {
		PlistController plist = CrushTheCastle.plistController;
		PlistController.AreaInfo umbria = plist.areaInfoAtIndex(1);
		assertEquals("Umbria", umbria.m_displayName);
		// Area 1's placard holds whole numbers, while the castle location checked next is
		// fractional, so both number forms must parse to the same CGPoint fields.
		assertEquals(120, umbria.m_location.x, 0);
		assertEquals(-60, umbria.m_location.y, 0);
		CGPoint real = umbria.levels.get(0).m_castleLocationOnAreaMap;
		assertEquals(-80.5, real.x, 0.001);
		assertEquals(20.5, real.y, 0.001);
		// The level data keeps the plist's order, so index 3 of area 0, level 0 is a fixed entry;
		// reordering that data file would break this check.
		PlistController.ObjectInfo enemy = plist.areaInfoAtIndex(0).levels.get(0).m_levelData.get(3);
		assertEquals(PlistController.ObjectType_C_K, enemy.type);
		assertEquals(70, enemy.location.x, 0);
		assertEquals(270, enemy.location.y, 0);
	}

	@Test
	public void plistNamesMapToTypesAsWritten() {
		PlistController plist = CrushTheCastle.plistController;
		// Each assertion pins one entry of the current name-to-type table, so a changed entry
		// fails exactly one line here.
		assertEquals(PlistController.STONE_LARGE_CLUSTER, plist.getStoneType("STONE_LARGE_CLUSTER"));
		assertEquals(PlistController.STONE_SMALL, plist.getStoneType("STONE_HUGE"));
		assertEquals(PlistController.ObjectType_P_S, plist.getObjectType("p_c"));
		assertEquals(PlistController.ObjectType_P_W, plist.getObjectType("p_s"));
		assertEquals(PlistController.ObjectType_FL_SH_M, plist.getObjectType("f_i"));
		assertEquals(PlistController.ObjectType_C_Q, plist.getObjectType("c_q"));
		assertEquals(PlistController.ObjectType_W_W, plist.getObjectType("tower"));
		PlistController.AreaInfo danteFlats = plist.areaInfoAtIndex(3);
		assertEquals(PlistController.STONE_LARGE, danteFlats.m_newStoneType);
		// Dante Flats is area 3; its available stone types must come back as these indices in this
		// order.
		assertEquals(Arrays.asList(0, 2, 4, 5), danteFlats.m_availableStoneTypes);
	}

	@Test
	public void medalKeysFollowTheCurrentAreaAndAMissingResultReadsZero() {
		// The stored key is medalInfo_<areaNum>_<level>: with areaNum 2 and level 1, the value 4
		// lands under medalInfo_2_1.
		CrushTheCastle.plistController.areaNum = 2;
		CrushTheCastle.statsController.fixStatWithLevelMedalInfo(1, 4);
		assertEquals(4, stats().getInt("medalInfo_2_1", 0));
		assertEquals(4, CrushTheCastle.statsController.medalInfoPerLevel(1));
		// With areaNum set to 1, the same level index reads medalInfo_1_1, which was never stored,
		// so the result is 0.
		CrushTheCastle.plistController.areaNum = 1;
		assertEquals(0, CrushTheCastle.statsController.medalInfoPerLevel(1));
	}

	@Test
	public void newStatsControllerKeepsTheSavedProgress() {
		// Progress is written straight to the preferences before the controller is built, so the
		// constructor must read these values and leave medalInfo_1_0 as it is.
		stats().edit().putBoolean("Umbria", true).putBoolean("Black Shores", false)
				.putInt("count_crushed_area_Umbria", 3).putInt("medalInfo_1_0", 2).commit();
		StatsController statsController = new StatsController();
		assertFalse(statsController.isVisibleArea("Black Shores"));
		assertTrue(statsController.isVisibleArea("Umbria"));
		// An area name with no stored flag reads as not visible.
		assertFalse(statsController.isVisibleArea("Nowhere"));
		assertEquals(3, statsController.totalCrushedCountInArea("Umbria"));
		assertEquals(2, stats().getInt("medalInfo_1_0", 0));
	}
}
