/*
 * Checks the level's end panel, the HUD medal markers, the area map's castle art and the contact
 * listener by setting state directly instead of playing. pushNumber is assigned, bodies are added
 * to bullets or enemies, and showEndPanel or updateLabels is called by hand. The contact check
 * builds its own Box2D world, so it needs no open level. It still shares the static
 * GameLayer.enemies and pushNumber with the game, and removes what it added.
 */
package org.brirolio.casltesaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/** The rules behind the level's end, its HUD, the area map's castles and the kills. */
public class ScreenRulesTest extends GameTestCase {

	@Test
	public void endPanelMedalFollowsTheShotLimitsAndTheShotsAreStored() {
		LevelLayer level = openLevel(0, 1);
		// Level 1's limits are 3, 5 and 7 shots. Reaching a limit exactly still earns that medal
		// and the full victory art.
		int[] shots = {3, 5, 7};
		String[] medals = {"medalGold_large.png", "medalSilver_large.png", "medalBronze_large.png"};
		for (int i = 0; i < shots.length; i++) {
			GameLayer.pushNumber = shots[i];
			level.showEndPanel();
			CCSprite panel = (CCSprite) level.getChildByTag(Global.Tag_END_PANEL);
			assertTrue(shows(panel, "VictoryScreen_full.png"));
			assertTrue(medals[i], shows(find(panel, CCSprite.class).get(0), medals[i]));
			assertEquals(shots[i], stats().getInt("medalInfo_0_1", 0));
			// The panel is removed before the next showEndPanel so that getChildByTag finds the
			// new one.
			panel.removeFromParentAndCleanup(true);
		}
		// 8 is one over the bronze limit of 7. It brings the mediocre art and the end horn, and
		// the count is still stored.
		GameLayer.pushNumber = 8;
		level.showEndPanel();
		CCSprite panel = (CCSprite) level.getChildByTag(Global.Tag_END_PANEL);
		assertTrue(shows(panel, "VictoryScreen_mediocre.png"));
		assertTrue(CrushTheCastle.sd_endhorn.isPlaying());
		assertEquals(8, stats().getInt("medalInfo_0_1", 0));
		// On the mediocre panel, (185, 123) retries the level: the panel goes away, the shot label
		// resets and the level stays on screen.
		tap(185, 123);
		assertNull(level.getChildByTag(Global.Tag_END_PANEL));
		assertEquals("0 SHOOTS", level.shootLabel.getString());
		assertTrue(screen() instanceof LevelLayer);
	}

	@Test
	public void hudShowsShotsMarksEachPassedMedalAndCountsKills() {
		LevelLayer level = openLevel(0, 1);
		List<Body> bullets = level.gameLayer.bullets;
		try {
			// With pushNumber at 4 but no bullets, the label still reads 0 SHOOTS; once bullets
			// are present it shows 4.
			GameLayer.pushNumber = 4;
			level.updateLabels();
			assertEquals("0 SHOOTS", level.shootLabel.getString());
			// Each entry is the marker state after one more bullet. Gold goes unavailable at the
			// fourth bullet, silver at the sixth and bronze at the eighth, one past each of the
			// limits 3, 5 and 7.
			String[] markers = {"---", "---", "---", "G--", "G--", "GS-", "GS-", "GSB"};
			for (int i = 0; i < markers.length; i++) {
				// Null entries are enough for updateLabels here; the finally block clears them so
				// that no later step meets null bodies.
				bullets.add(null);
				level.updateLabels();
				String shown = (level.medalGoldUnAvailable.getVisible() ? "G" : "-")
						+ (level.medalSilverUnAvailable.getVisible() ? "S" : "-")
						+ (level.medalBronzeUnAvailable.getVisible() ? "B" : "-");
				assertEquals((i + 1) + " bullets", markers[i], shown);
			}
			assertEquals("4 SHOOTS", level.shootLabel.getString());
			GameLayer.enemies.remove(0);
			level.updateLabels();
			assertEquals("1/2", level.killedLabel.getString());
		} finally {
			bullets.clear();
		}
	}

	@Test
	public void areaCastlesShowCrushedArtAndTheMedalOfTheStoredShots() {
		toMainMenu();
		// Each level has its own limits. Shore Keep's 2, 4, 6 make a stored 2 gold, and Tide
		// Tower's 3, 5, 7 make 5 silver. Area 2's level 0 with 3 is expected to show silver, and
		// levels with no stored result keep the plain castle.
		stats().edit().putInt("medalInfo_0_0", 2).putInt("medalInfo_0_1", 5)
				.putInt("medalInfo_1_1", 7).putInt("medalInfo_2_0", 3).commit();
		assertEquals("Crushed Gold Crushed Silver", castles(0));
		assertEquals("Castle - Crushed Bronze", castles(1));
		assertEquals("Crushed Silver Castle -", castles(2));
	}

	/** Each castle button of the area as its art and its small medal. */
	private String castles(int areaNum) {
		// Area builds its buttons from the current areaNum, so areaNum must be set before the
		// layer is constructed.
		CrushTheCastle.plistController.areaNum = areaNum;
		Area area = new Area();
		StringBuilder shown = new StringBuilder();
		for (CCMenuItemSprite item : find(area, CCMenuItemSprite.class)) {
			CCSprite art = (CCSprite) item.getNormalImage();
			// Only buttons with castle art, plain or crushed, are counted.
			if (!shows(art, "campaignMap_castle.png") && !shows(art, "campaignMap_castleCrushed.png"))
				continue;
			shown.append(shown.length() == 0 ? "" : " ").append(shows(art, "campaignMap_castle.png") ? "Castle" : "Crushed");
			String medal = "-";
			for (CCNode child : item.getChildren())
				for (String kind : new String[] {"Gold", "Silver", "Bronze"})
					if (shows((CCSprite) child, "interface_medal" + kind + ".png"))
						medal = kind;
			shown.append(" ").append(medal);
		}
		return shown.toString();
	}

	@Test
	public void onlyHardHitsOnEnemiesAfterTheFirstShotAreRecorded() {
		// A contact is recorded only after at least one shot, only for a box listed in enemies,
		// and only when the box falls from a height rather than resting.
		assertFalse("before the first shot", hit(0, true, 5));
		assertTrue("hard hit", hit(1, true, 5));
		assertFalse("resting", hit(1, true, 0));
		assertFalse("not an enemy", hit(1, false, 5));
	}

	/** Drops a box from the given height onto the ground and tells whether the listener recorded it. */
	private boolean hit(int shots, boolean enemy, float height) {
		World world = new World(new Vector2(0, -10), true);
		MyContactListener listener = new MyContactListener();
		world.setContactListener(listener);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(10, 0.5f);
		world.createBody(new BodyDef()).createFixture(shape, 0);
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		// The ground's top is at y = 0.5 and the box's half-height is 0.25, so a centre at 0.75
		// plus height makes a height of 0 start the box resting on the ground.
		def.position.set(0, 0.75f + height);
		Body box = world.createBody(def);
		shape.setAsBox(0.25f, 0.25f);
		box.createFixture(shape, 1);
		shape.dispose();
		GameLayer.pushNumber = shots;
		if (enemy)
			GameLayer.enemies.add(box);
		try {
			// 120 steps of 1/60 second simulate two seconds, enough for a 5-unit fall under a
			// gravity of 10, which takes about one second.
			for (int i = 0; i < 120; i++)
				world.step(1 / 60f, 8, 3);
			return listener.contacts.contains(box);
		} finally {
			// The box leaves the static enemies list and the world is disposed even if stepping
			// throws, so later tests see the list as it was.
			GameLayer.enemies.remove(box);
			world.dispose();
		}
	}
}
