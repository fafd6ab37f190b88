/*
 * Plays levels through GameTestCase's helpers. openLevel walks the menus to a LevelLayer, touches
 * at (240, 200) load the trebuchet, release the arm and cut the rope, and run advances the main
 * looper so that physics and labels move on. The tests then read the static GameLayer.enemies and
 * GameLayer.pushNumber, the HUD labels, tagged child nodes and the stats preferences. Some tests
 * set state directly, for example by removing an enemy, before calling updateLabels.
 */
package org.brirolio.casltesaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/** Playing a level, its end, the ammo palette, the side panel and the restart. */
public class LevelTest extends GameTestCase {

	@Test
	public void tapsLoadReleaseAndCutAndStonesKillTheEnemies() {
		// Area 0, level 1 has two enemies, so the kill label starts at 0/2.
		LevelLayer level = openLevel(0, 1);
		assertTrue(played(R.raw.battlehorn));
		assertEquals("0 SHOOTS", level.shootLabel.getString());
		assertEquals("0/2", level.killedLabel.getString());
		// A shot takes three touches: load, release the arm one second later, then cut the rope
		// 0.975 seconds after that. The label reads 1 SHOOTS right after the cut, before the stone
		// lands.
		touch(240, 200);
		run(1.0);
		touch(240, 200);
		assertTrue(played(R.raw.trebuchet_armstart));
		run(0.975);
		touch(240, 200);
		assertEquals("1 SHOOTS", level.shootLabel.getString());
		run(3);
		// shootUntilCleared stops as soon as enemies is empty, so the final shot count varies and
		// is read back from pushNumber.
		shootUntilCleared();
		assertTrue(GameLayer.enemies.isEmpty());
		assertEquals(GameLayer.pushNumber + " SHOOTS", level.shootLabel.getString());
		assertEquals("2/2", level.killedLabel.getString());
		assertTrue(played(R.raw.char_deathmale1));
		List<String> dead = new ArrayList<String>();
		// Each dead enemy is expected to show one of the two dead images, so exactly two matches
		// means both enemy sprites changed their art.
		for (CCSprite sprite : find(level.gameLayer, CCSprite.class))
			for (String image : new String[] {"character_knightDead.png", "character_soldierDead.png"})
				if (shows(sprite, image))
					dead.add(image);
		assertEquals(2, dead.size());
	}

	@Test
	public void lastKillBringsTheEndPanelStoresTheShotsAndOkOpensTheArea() {
		LevelLayer level = openLevel(0, 1);
		shootUntilCleared();
		// The extra 1.2 seconds give the end panel time to appear after the last kill.
		run(1.2);
		assertNotNull(level.getChildByTag(Global.Tag_END_PANEL));
		int shots = GameLayer.pushNumber;
		assertEquals(shots, stats().getInt("medalInfo_0_1", 0));
		// Seven shots or fewer is expected to bring the win horn and an OK button at (240, 118).
		// More shots bring the end horn and an OK button at (295, 123).
		if (shots <= 7) {
			assertTrue(CrushTheCastle.sd_winhorn.isPlaying());
			tap(240, 118);
		} else {
			assertTrue(CrushTheCastle.sd_endhorn.isPlaying());
			tap(295, 123);
		}
		assertTrue(screen() instanceof Area);
		assertTrue(CrushTheCastle.sd_music_mainMenu.isPlaying());
		List<CCMenuItemSprite> crushed = new ArrayList<CCMenuItemSprite>();
		for (CCMenuItemSprite item : find(screen(), CCMenuItemSprite.class))
			if (shows((CCSprite) item.getNormalImage(), "campaignMap_castleCrushed.png"))
				crushed.add(item);
		// Level 0 was saved with a result of 0 by toMainMenu and does not count as crushed, so
		// only the level just won shows crushed art.
		assertEquals(1, crushed.size());
	}

	@Test
	public void ammoPaletteOffersTheAreasStonesAndTheChoiceIsThrownNext() {
		// Dante Flats lists small, medium, large and large cluster: no small or medium cluster.
		LevelLayer level = openLevel(3, 0);
		// (440, 27) opens the ammo palette, which is expected to hold five menu items for this
		// area.
		tap(440, 27);
		CCNode palette = level.getChildByTag(Global.Tag_SEL_AMMO);
		assertEquals(5, find(palette, CCMenuItemSprite.class).size());
		// (443, 83) picks the large cluster; this closes the palette and swaps the HUD's
		// selected-stone icon.
		tap(443, 83);
		assertNull(level.getChildByTag(Global.Tag_SEL_AMMO));
		CCSprite icon = (CCSprite) level.getChildByTag(Global.Tag_UNMOVING_OBJECT_HUD).getChildByTag(Global.Tag_SELECTED_STONE);
		assertTrue(shows(icon, "ammo_clusterLarge.png"));
		touch(240, 200);
		run(0.1);
		// With the cluster selected, a single load touch is expected to put three bodies in
		// bullets within 0.1 seconds.
		assertEquals(3, level.gameLayer.bullets.size());
	}

	@Test
	public void sidePanelSlidesInAndItsMainMenuAsksBeforeLeaving() {
		LevelLayer level = openLevel(0, 0);
		CCNode panel = level.getChildByTag(Global.Tag_UNMOVING_OBJECT_RIGHT_PANEL);
		CCNode hud = level.getChildByTag(Global.Tag_UNMOVING_OBJECT_HUD);
		// The panel rests at x = 480, off screen, when hidden, and at 480 minus its width when
		// shown. The checks allow half a point of error.
		float shown = 480 - panel.getContentSize().width;
		// (465, 300) toggles the panel, and 0.6 seconds lets the slide finish. Meanwhile the HUD
		// is expected to move below the screen.
		tap(465, 300);
		run(0.6);
		assertEquals(shown, panel.getPosition().x, 0.5);
		assertTrue(hud.getPosition().y < 0);
		// (410, 230) is the panel's main menu button. It opens the confirm popup and slides the
		// panel back out to 480.
		tap(410, 230);
		assertNotNull(level.getChildByTag(Global.Tag_MAIN_MENU_PANEL));
		run(0.6);
		assertEquals(480, panel.getPosition().x, 0.5);
		// No at (295, 123) closes the popup and brings the panel back in. A second main menu tap
		// followed by Yes at (185, 123) then leaves for the area map with its music.
		tap(295, 123);
		run(0.6);
		assertNull(level.getChildByTag(Global.Tag_MAIN_MENU_PANEL));
		assertEquals(shown, panel.getPosition().x, 0.5);
		tap(410, 230);
		tap(185, 123);
		assertTrue(screen() instanceof Area);
		assertTrue(CrushTheCastle.sd_music_mainMenu.isPlaying());
	}

	@Test
	public void restartInTheSidePanelRestartsTheLevel() {
		LevelLayer level = openLevel(0, 1);
		CCNode panel = level.getChildByTag(Global.Tag_UNMOVING_OBJECT_RIGHT_PANEL);
		CCNode hud = level.getChildByTag(Global.Tag_UNMOVING_OBJECT_HUD);
		float hudY = hud.getPosition().y;
		// The rope is cut after only 0.3 seconds and one enemy is removed by hand, so the counters
		// read 1 and 1/2 without waiting for a hit.
		touch(240, 200);
		run(1.0);
		touch(240, 200);
		run(0.3);
		touch(240, 200);
		GameLayer.enemies.remove(0);
		level.updateLabels();
		// The gold marker is forced visible so that the restart's reset of it can be checked.
		level.medalGoldUnAvailable.setVisible(true);
		assertEquals("1 SHOOTS", level.shootLabel.getString());
		assertEquals("1/2", level.killedLabel.getString());
		tap(465, 300);
		run(0.6);
		// (410, 190) is the panel's restart button.
		tap(410, 190);
		run(0.6);
		assertEquals("0 SHOOTS", level.shootLabel.getString());
		assertEquals("0/2", level.killedLabel.getString());
		assertEquals(2, GameLayer.enemies.size());
		assertTrue(level.gameLayer.bullets.isEmpty());
		// The view stays on the castle: no thrown stone is followed any more.
		assertEquals(-(714 + level.gameLayer.originX), level.gameLayer.getPosition().x, 0.5);
		assertFalse(level.medalGoldUnAvailable.getVisible());
		assertEquals(480, panel.getPosition().x, 0.5);
		assertEquals(hudY, hud.getPosition().y, 0.5);
		// The toggle returns to index 0, matching the panel hidden at x = 480.
		assertEquals(0, level.toggleButton.selectedIndex());
	}
}
