/*
 * Builds the heads-up display and slide-out side menu that sit over a level's GameLayer, and
 * handles their buttons. The constructor creates the GameLayer child first, then the bottom HUD
 * strip (shot count, medal limits, kills, current ammo) and the right panel (logo, main menu,
 * replay, show/hide tab). Later handlers find nodes again by their Global tags, so each tagged
 * node must exist before a handler looks it up. Shot and kill counts come from GameLayer's shared
 * fields through updateLabels, and the ammo palette writes the chosen type into
 * GameLayer.curStoneType. The end panel grades the shot count against the three medal limits and
 * leads back to the Area scene or to a replay.
 */
package org.brirolio.casltesaga;

import java.util.ArrayList;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * Menu items receive handler names as strings and look them up on this object by name, so renaming
 * any sel method means changing the matching string too.
 */
public class LevelLayer extends CCLayer {

    /**
     * Two-state tab: index 0 shows the arrow for opening the panel, which is then off screen, and
     * index 1 shows the mirrored arrow for closing it. Other handlers set the index directly to
     * keep it in step with where the panel is.
     */
    CCMenuItemToggle toggleButton;

    /**
     * The playing field, added as this layer's first child; its bullets list feeds the shot label
     * and its resetGame is called on every replay.
     */
    GameLayer gameLayer;

    /**
     * Removes and cleans up every child, including GameLayer and any open panel, before the base
     * class finishes the exit.
     */
    @Override
    public void onExit() {
        removeAllChildren(true);
        super.onExit();
    }

    public LevelLayer() {

        // Clears the shared texture cache and stops every action in the shared action manager
        // before any sprite of this level is created, so the new nodes load their textures fresh.
        CCTextureCache.sharedTextureCache().removeAllTextures();
        CCActionManager.sharedManager().removeAllActions();

        // enable handling of touches
        setIsTouchEnabled(true);

        // GameLayer must exist before initHUD runs, because initHUD calls updateLabels, which
        // reads gameLayer.bullets.
        gameLayer = new GameLayer();
        addChild(gameLayer);

        // Taken once, right after GameLayer is built; it stays the denominator of the kill label
        // for every later update, including after a reset.
        enemyCount = GameLayer.enemies.size();

        // The HUD is built before the right panel; both are added at z-order 1, above GameLayer,
        // which went in at the default z.
        initHUD();
        initRightPanel();
    }

    /**
     * Builds the right-hand panel parked just off the right edge of the screen. Anchored at its
     * left-middle point and placed at x = camera_width, the panel starts fully hidden;
     * selMoveRightPanel slides it in by its scaled width.
     */
    private void initRightPanel() {
        CCSprite rightPanel = CCSprite.sprite("rightPanelBackground.png");
        rightPanel.setScaleX(Global.scaled_width);
        rightPanel.setScaleY(Global.scaled_height);
        rightPanel.setAnchorPoint(0.0f, 0.5f);
        rightPanel.setPosition(Global.camera_width, Global.camera_height/2);
        addChild(rightPanel, 1, Global.Tag_UNMOVING_OBJECT_RIGHT_PANEL);

        CCMenuItemImage tabShow = CCMenuItemImage.item("rightPanelTabBackground.png", "rightPanelTabBackground.png");
        tabShow.setAnchorPoint(1, 1);
        CCSprite arrowSprite = CCSprite.sprite("showHideArrows.png");
        // The arrow is centred horizontally and placed two thirds of the way up the tab.
        arrowSprite.setPosition(tabShow.getContentSize().width/2, tabShow.getContentSize().height*2/3);
        tabShow.addChild(arrowSprite);

        CCMenuItemImage tabHide = CCMenuItemImage.item("rightPanelTabBackground.png", "rightPanelTabBackground.png");
        tabHide.setAnchorPoint(1, 1);
        arrowSprite = CCSprite.sprite("showHideArrows.png");
        // A negative X scale mirrors the same arrow image, so the close state points the other
        // way.
        arrowSprite.setScaleX(-1);
        arrowSprite.setPosition(tabHide.getContentSize().width / 2, tabHide.getContentSize().height * 2 / 3);
        tabHide.addChild(arrowSprite);

        // Tapping the tab switches to the other item and then calls selMoveRightPanel by name, so
        // that handler already sees the new index.
        toggleButton = CCMenuItemToggle.item(this, "selMoveRightPanel", tabShow, tabHide);
        // The position is in the panel's local coordinates. With anchor (1,1), the tab's top-right
        // corner sits on the panel's left edge at height 320, so the tab stays on screen while the
        // panel is hidden.
        toggleButton.setPosition(0, 320);

        CCSprite title = CCSprite.sprite("logo.png");
        // The logo is centred horizontally and lowered by half its own height so its top meets the
        // panel's top edge.
        title.setPosition(rightPanel.getContentSize().width/2, rightPanel.getContentSize().height-title.getContentSize().height/2);
        rightPanel.addChild(title);

        // Main menu opens a confirmation popup through selMainMenu; replay, below it, restarts the
        // level through selResetGame.
        CCMenuItemSprite mainMenu = Global.button1FromNormalImageName("btn_mainMenu_up.png", "btn_mainMenu_down.png", "btn_mainMenu_up.png", this, "selMainMenu");
        mainMenu.setPosition(rightPanel.getContentSize().width/2, 230);

        CCMenuItemSprite restart = Global.button1FromNormalImageName("TextReplayUp.png", "TextReplayDown.png", "TextReplayUp.png", this, "selResetGame");
        restart.setPosition(rightPanel.getContentSize().width/2, 190);

        // The menu is placed at (0,0) so each item's position counts from the panel's lower-left
        // corner instead of from the menu's default placement at screen centre.
        CCMenu menu = CCMenu.menu(toggleButton, mainMenu, restart);
        menu.setPosition(0, 0);
        rightPanel.addChild(menu);

    }

    CCLabel shootLabel;
    /**
     * Enemies present when this layer was built; the kill label shows this number minus those
     * still in GameLayer.enemies.
     */
    int enemyCount;
    CCLabel killedLabel;
    /**
     * Grey markers drawn next to the gold, silver and bronze limits once the bullet count passes
     * that limit. They start hidden and are hidden again on each replay.
     */
    CCSprite medalGoldUnAvailable;
    CCSprite medalSilverUnAvailable;
    CCSprite medalBronzeUnAvailable;

    /**
     * Highest shot counts that still earn each medal, read from the level data in initHUD.
     * showEndPanel tests them in gold, silver, bronze order and the first match wins.
     */
    int medalGoldLimit;
    int medalSilverLimit;
    int medalBronzeLimit;

    CCLabel medalGoldLabel;
    CCLabel medalSilverLabel;
    CCLabel medalBronzeLabel;

    /**
     * Builds the bottom strip. The HUD sprite is centred horizontally and raised by half its
     * scaled height, so its bottom edge rests on the screen's bottom edge; selMoveRightPanel
     * lowers it by that full height to hide it. Every label and icon is a child of the HUD and
     * sits in its unscaled local coordinates along y = 22.
     */
    private void initHUD() {
        CCSprite sprite = CCSprite.sprite("hudGame.png");
        sprite.setScaleX(Global.scaled_width);
        sprite.setScaleY(Global.scaled_height);
        sprite.setPosition(Global.camera_width / 2, sprite.getContentSize().height / 2 * Global.scaled_height);
        addChild(sprite, 1, Global.Tag_UNMOVING_OBJECT_HUD);

        // Placeholder text; updateLabels replaces it a few lines below.
        shootLabel = CCLabel.makeLabel("SHOOTS", "Arial", 16);
        shootLabel.setPosition(66, 22);
        shootLabel.setColor(ccColor3B.ccBLACK);
        sprite.addChild(shootLabel, 1);

        medalGoldLimit = CrushTheCastle.plistController.goldMaxCount();
        medalGoldLabel = CCLabel.makeLabel(String.format("%d", medalGoldLimit), "Arial", 16);
        medalGoldLabel.setPosition(160, 22);
        medalGoldLabel.setColor(ccColor3B.ccBLACK);
        sprite.addChild(medalGoldLabel, 1);

        medalSilverLimit = CrushTheCastle.plistController.silverMaxCount();
        medalSilverLabel = CCLabel.makeLabel(String.format("%d", medalSilverLimit), "Arial", 16);
        medalSilverLabel.setPosition(198, 22);
        medalSilverLabel.setColor(ccColor3B.ccBLACK);
        sprite.addChild(medalSilverLabel, 1);

        medalBronzeLimit = CrushTheCastle.plistController.bronzeMaxCount();
        medalBronzeLabel = CCLabel.makeLabel(String.format("%d", medalBronzeLimit), "Arial", 16);
        medalBronzeLabel.setPosition(235, 22);
        medalBronzeLabel.setColor(ccColor3B.ccBLACK);
        sprite.addChild(medalBronzeLabel, 1);

        // "0/3" is only a starting string; updateLabels overwrites it with the real count.
        killedLabel = CCLabel.makeLabel("0/3", "Arial", 16);
        killedLabel.setPosition(293, 22);
        killedLabel.setColor(ccColor3B.ccBLACK);
        sprite.addChild(killedLabel, 1);

        // Fills the shot and kill labels with current values before the first frame is drawn.
        updateLabels();


        // Each marker sits just left of its limit label (x 139 beside 160, 177 beside 198, 215
        // beside 235) and starts hidden.
        medalGoldUnAvailable = CCSprite.sprite("MedalUnavailable.png");
        medalGoldUnAvailable.setScale(0.5f);
        medalGoldUnAvailable.setPosition(139, 22);
        medalGoldUnAvailable.setVisible(false);
        sprite.addChild(medalGoldUnAvailable, 1);

        medalSilverUnAvailable = CCSprite.sprite("MedalUnavailable.png");
        medalSilverUnAvailable.setScale(0.5f);
        medalSilverUnAvailable.setPosition(177, 22);
        medalSilverUnAvailable.setVisible(false);
        sprite.addChild(medalSilverUnAvailable, 1);

        medalBronzeUnAvailable = CCSprite.sprite("MedalUnavailable.png");
        medalBronzeUnAvailable.setScale(0.5f);
        medalBronzeUnAvailable.setPosition(215, 22);
        medalBronzeUnAvailable.setVisible(false);
        sprite.addChild(medalBronzeUnAvailable, 1);

        // Tapping the ammo slot opens the palette through selAmmoSelect.
        CCMenuItemImage ammoSelector = CCMenuItemImage.item("ammoSelectorBg.png", "ammoSelectorBg.png", this, "selAmmoSelect");
        ammoSelector.setPosition(440, 27);

        CCMenu menu = CCMenu.menu(ammoSelector);
        menu.setPosition(0, 0);
        sprite.addChild(menu);

        // The glow and the current-stone icon are stacked on the slot button's point; the icon
        // starts as the small rock.
        CCSprite glow = CCSprite.sprite("glowWhite32.png");
        glow.setPosition(440, 27);
        sprite.addChild(glow);

        CCSprite selectedStone = CCSprite.sprite("ammo_rockSmall.png");
        selectedStone.setScale(0.5f);
        selectedStone.setPosition(440, 27);
        // The tag lets updateAmmoImage find this icon again to swap its texture.
        sprite.addChild(selectedStone, 1, Global.Tag_SELECTED_STONE);
    }

    /**
     * Refreshes the shot label, the kill label and the medal markers from GameLayer's current
     * state; it is called from initHUD and after each reset.
     */
    public void updateLabels() {

        String text;
        // With no bullets the label reads 0 whatever GameLayer.pushNumber holds; otherwise it
        // shows pushNumber.
        if (gameLayer.bullets.size() == 0) {
            text = "0 SHOOTS";
        }
        else {
            text = String.format("%d SHOOTS", GameLayer.pushNumber);
        }

        // A marker appears only when the bullet count equals a limit plus one, and gold is checked
        // first, so one call shows at most one marker. Example with limits 3, 5 and 7: the 4th
        // bullet shows the gold marker, the 6th the silver one and the 8th the bronze one. Nothing
        // here hides a marker, so each stays until a reset hides it.
        if (gameLayer.bullets.size() == medalGoldLimit + 1) {
            medalGoldUnAvailable.setVisible(true);
        }
        else if (gameLayer.bullets.size() == medalSilverLimit + 1) {
            medalSilverUnAvailable.setVisible(true);
        }
        else if (gameLayer.bullets.size() == medalBronzeLimit + 1) {
            medalBronzeUnAvailable.setVisible(true);
        }


        shootLabel.setString(text);

        // Kills are the drop in enemy count since construction: with enemyCount 3 and one enemy
        // left, the label reads "2/3".
        text = String.format("%d/%d", enemyCount - GameLayer.enemies.size(), enemyCount);
        killedLabel.setString(text);
    }

    /**
     * Swaps the HUD's current-stone icon to the picture for GameLayer.curStoneType. The HUD and
     * the icon are found by tag, so both must still be in place.
     */
    private void updateAmmoImage() {
        CCSprite spHud = (CCSprite) getChildByTag(Global.Tag_UNMOVING_OBJECT_HUD);
        CCSprite seletedStone = (CCSprite)spHud.getChildByTag(Global.Tag_SELECTED_STONE);

        CCTexture2D texture = null;
        switch (GameLayer.curStoneType) {
            case PlistController.STONE_SMALL:
                // addImage returns the texture for that file from the shared cache and loads it
                // first if it is not already there.
                texture = CCTextureCache.sharedTextureCache().addImage("ammo_rockSmall.png"); break;
            case PlistController.STONE_SMALL_CLUSTER:
                texture = CCTextureCache.sharedTextureCache().addImage("ammo_clusterSmall.png"); break;
            case PlistController.STONE_MEDIUM:
                texture = CCTextureCache.sharedTextureCache().addImage("ammo_rockMed.png"); break;
            case PlistController.STONE_MEDIUM_CLUSTER:
                texture = CCTextureCache.sharedTextureCache().addImage("ammo_clusterMedium.png"); break;
            case PlistController.STONE_LARGE:
                texture = CCTextureCache.sharedTextureCache().addImage("ammo_rockLarge.png"); break;
            case PlistController.STONE_LARGE_CLUSTER:
                texture = CCTextureCache.sharedTextureCache().addImage("ammo_clusterLarge.png"); break;
            // An unknown type leaves texture null, and the icon keeps its old picture.
            default:
                break;
        }

        if (texture != null) {
            // The texture rect is reset to the whole new image from the origin; setting only the
            // texture would keep the previous rect size.
            CGRect rect = CGRect.zero();
            rect.size.set(texture.getContentSize());

            seletedStone.setTexture(texture);
            seletedStone.setTextureRect(rect);
        }

    }

    /**
     * Shared last step for the palette's own slot button and for every type button.
     */
    public void selAmmoSelected()
    {
        // Trash the selector popup
        CCSprite sprite = (CCSprite)getChildByTag(Global.Tag_SEL_AMMO);
        // Removal with cleanup also stops anything scheduled on the palette and its buttons.
        sprite.removeFromParentAndCleanup(true);
    }

    /**
     * Each selection handler stores its type in the shared GameLayer.curStoneType, updates the HUD
     * icon to match, and then closes the palette.
     */
    public void selSelectedSmall() {
        GameLayer.curStoneType = PlistController.STONE_SMALL;
        updateAmmoImage();

        selAmmoSelected();
    }

    public void selSelectedSmallCluster() {
        GameLayer.curStoneType = PlistController.STONE_SMALL_CLUSTER;
        updateAmmoImage();

        selAmmoSelected();
    }

    public void selSelectedMedium() {
        GameLayer.curStoneType = PlistController.STONE_MEDIUM;
        updateAmmoImage();

        selAmmoSelected();
    }

    public void selSelectedMediumCluster() {
        GameLayer.curStoneType = PlistController.STONE_MEDIUM_CLUSTER;
        updateAmmoImage();

        selAmmoSelected();
    }

    public void selSelectedLarge() {
        GameLayer.curStoneType = PlistController.STONE_LARGE;
        updateAmmoImage();

        selAmmoSelected();
    }

    public void selSelectedLargeCluster() {
        GameLayer.curStoneType = PlistController.STONE_LARGE_CLUSTER;
        updateAmmoImage();

        selAmmoSelected();
    }

    /**
     * Opens the ammo palette over the lower-right corner. Its slot button repeats the
     * current-stone icon and closes the palette, and each stone type listed for the current area
     * gets a button in a grid of two rows of three.
     */
    public void selAmmoSelect() {
        //init selector content
        CCSprite ammoSelPanel = CCSprite.sprite("ammoPaletteBg.png");
        ammoSelPanel.setScaleX(Global.scaled_width);
        ammoSelPanel.setScaleY(Global.scaled_height);
        // Anchored at its bottom-right corner and placed at (camera_width, 0), the palette hugs
        // the screen's lower-right corner.
        ammoSelPanel.setAnchorPoint(1.0f, 0.0f);
        ammoSelPanel.setPosition(Global.camera_width, 0);
        addChild(ammoSelPanel, 1, Global.Tag_SEL_AMMO);

        // This slot button closes the palette without changing the selected type.
        CCMenuItemImage ammoSelector = CCMenuItemImage.item("ammoSelectorBg.png", "ammoSelectorBg.png", this, "selAmmoSelected");
        ammoSelector.setPosition(ammoSelPanel.getContentSize().width - 40, 27);

        CCSprite glow = CCSprite.sprite("glowWhite32.png");
        glow.setPosition(ammoSelector.getContentSize().width / 2, ammoSelector.getContentSize().height / 2);
        ammoSelector.addChild(glow);

        // Same type-to-image mapping as updateAmmoImage, but it builds a new sprite; an unknown
        // type leaves the slot showing only its glow.
        CCSprite spStone = null;
        switch (GameLayer.curStoneType) {
            case PlistController.STONE_SMALL:
                spStone = CCSprite.sprite("ammo_rockSmall.png"); break;
            case PlistController.STONE_SMALL_CLUSTER:
                spStone = CCSprite.sprite("ammo_clusterSmall.png"); break;
            case PlistController.STONE_MEDIUM:
                spStone = CCSprite.sprite("ammo_rockMed.png"); break;
            case PlistController.STONE_MEDIUM_CLUSTER:
                spStone = CCSprite.sprite("ammo_clusterMedium.png"); break;
            case PlistController.STONE_LARGE:
                spStone = CCSprite.sprite("ammo_rockLarge.png"); break;
            case PlistController.STONE_LARGE_CLUSTER:
                spStone = CCSprite.sprite("ammo_clusterLarge.png"); break;
            default:
                break;
        }
        if (spStone != null) {
            spStone.setScale(0.5f);
            spStone.setPosition(ammoSelector.getContentSize().width / 2, ammoSelector.getContentSize().height / 2);
            ammoSelector.addChild(spStone);
        }
        CCMenu menu = CCMenu.menu(ammoSelector);
        menu.setPosition(0, 0);
        // Added at z 2, so the slot button draws above the type buttons' menu, which is added
        // later at the default z.
        ammoSelPanel.addChild(menu,2);


        // The available types come from the area info at plistController.areaNum; the loop below
        // turns each listed type into a button.
        PlistController.AreaInfo areaInfo = CrushTheCastle.plistController.areaInfoAtIndex(CrushTheCastle.plistController.areaNum);
        int availableStoneCount = areaInfo.m_availableStoneTypes.size();

        CCMenuItemImage stoneSmall = null;
        CCMenuItemImage stoneSmallCluster = null;
        CCMenuItemImage stoneMedium = null;
        CCMenuItemImage stoneMediumCluster = null;
        CCMenuItemImage stoneLarge = null;
        CCMenuItemImage stoneLargeCluster = null;

        // Buttons are placed by their top-left corners (anchor 0,1). The top row, at y = 155,
        // holds small, small cluster and medium at x = 18, 71 and 123; the row at y = 103 holds
        // medium cluster, large and large cluster at the same x values. A type listed twice is
        // built twice and only the later button is kept; values outside the six types get no
        // button.
        for (int i = 0; i < availableStoneCount; i ++) {
            CCSprite stone;
            CCSprite spGlow;
            switch (areaInfo.m_availableStoneTypes.get(i).intValue()) {
                case PlistController.STONE_SMALL:
                    stoneSmall = CCMenuItemImage.item("ammoSelectorBg.png", "ammoSelectorBg.png", this, "selSelectedSmall");
                    stoneSmall.setAnchorPoint(0, 1);
                    stoneSmall.setPosition(18, 155);

                    spGlow = CCSprite.sprite("glowWhite32.png");
                    spGlow.setPosition(stoneSmall.getContentSize().width / 2, stoneSmall.getContentSize().height / 2);
                    stoneSmall.addChild(spGlow);

                    stone = CCSprite.sprite("ammo_rockSmall.png");
                    stone.setScale(0.5f);
                    stone.setPosition(stoneSmall.getContentSize().width / 2, stoneSmall.getContentSize().height / 2);
                    stoneSmall.addChild(stone);

                break;
                case PlistController.STONE_SMALL_CLUSTER:
                    stoneSmallCluster = CCMenuItemImage.item("ammoSelectorBg.png", "ammoSelectorBg.png", this, "selSelectedSmallCluster");
                    stoneSmallCluster.setAnchorPoint(0, 1);
                    stoneSmallCluster.setPosition(71, 155);

                    spGlow = CCSprite.sprite("glowWhite32.png");
                    spGlow.setPosition(stoneSmallCluster.getContentSize().width / 2, stoneSmallCluster.getContentSize().height / 2);
                    stoneSmallCluster.addChild(spGlow);

                    stone = CCSprite.sprite("ammo_clusterSmall.png");
                    stone.setScale(0.5f);
                    stone.setPosition(stoneSmallCluster.getContentSize().width / 2, stoneSmallCluster.getContentSize().height / 2);
                    stoneSmallCluster.addChild(stone);

                break;
                case PlistController.STONE_MEDIUM:
                    stoneMedium = CCMenuItemImage.item("ammoSelectorBg.png", "ammoSelectorBg.png", this, "selSelectedMedium");
                    stoneMedium.setAnchorPoint(0, 1);
                    stoneMedium.setPosition(123, 155);

                    spGlow = CCSprite.sprite("glowWhite32.png");
                    spGlow.setPosition(stoneMedium.getContentSize().width / 2, stoneMedium.getContentSize().height / 2);
                    stoneMedium.addChild(spGlow);

                    stone = CCSprite.sprite("ammo_rockMed.png");
                    stone.setScale(0.5f);
                    stone.setPosition(stoneMedium.getContentSize().width / 2, stoneMedium.getContentSize().height / 2);
                    stoneMedium.addChild(stone);

                break;
                case PlistController.STONE_MEDIUM_CLUSTER:
                    stoneMediumCluster = CCMenuItemImage.item("ammoSelectorBg.png", "ammoSelectorBg.png", this, "selSelectedMediumCluster");
                    stoneMediumCluster.setAnchorPoint(0, 1);
                    stoneMediumCluster.setPosition(18, 103);

                    spGlow = CCSprite.sprite("glowWhite32.png");
                    spGlow.setPosition(stoneMediumCluster.getContentSize().width / 2, stoneMediumCluster.getContentSize().height / 2);
                    stoneMediumCluster.addChild(spGlow);

                    stone = CCSprite.sprite("ammo_clusterMedium.png");
                    stone.setScale(0.5f);
                    stone.setPosition(stoneMediumCluster.getContentSize().width / 2, stoneMediumCluster.getContentSize().height / 2);
                    stoneMediumCluster.addChild(stone);

                break;
                case PlistController.STONE_LARGE:
                    stoneLarge = CCMenuItemImage.item("ammoSelectorBg.png", "ammoSelectorBg.png", this, "selSelectedLarge");
                    stoneLarge.setAnchorPoint(0, 1);
                    stoneLarge.setPosition(71, 103);

                    spGlow = CCSprite.sprite("glowWhite32.png");
                    spGlow.setPosition(stoneLarge.getContentSize().width / 2, stoneLarge.getContentSize().height / 2);
                    stoneLarge.addChild(spGlow);

                    stone = CCSprite.sprite("ammo_rockLarge.png");
                    stone.setScale(0.5f);
                    stone.setPosition(stoneLarge.getContentSize().width / 2, stoneLarge.getContentSize().height / 2);
                    stoneLarge.addChild(stone);

                break;
                case PlistController.STONE_LARGE_CLUSTER:
                    stoneLargeCluster = CCMenuItemImage.item("ammoSelectorBg.png", "ammoSelectorBg.png", this, "selSelectedLargeCluster");
                    stoneLargeCluster.setAnchorPoint(0, 1);
                    stoneLargeCluster.setPosition(123, 103);

                    spGlow = CCSprite.sprite("glowWhite32.png");
                    spGlow.setPosition(stoneLargeCluster.getContentSize().width / 2, stoneLargeCluster.getContentSize().height / 2);
                    stoneLargeCluster.addChild(spGlow);

                    stone = CCSprite.sprite("ammo_clusterLarge.png");
                    stone.setScale(0.5f);
                    stone.setPosition(stoneLargeCluster.getContentSize().width / 2, stoneLargeCluster.getContentSize().height / 2);
                    stoneLargeCluster.addChild(stone);

                break;
                default:
                    break;
            }
        }

        // The menu takes items in type order up to the highest type that got a button, leaving out
        // the types the area does not list. If no listed type is in range, no menu is added and the
        // palette shows only its close button.
        CCMenu menuSelAmmo = null;
        if (stoneLargeCluster != null) {
            menuSelAmmo = CCMenu.menu(listedItems(stoneSmall, stoneSmallCluster, stoneMedium, stoneMediumCluster, stoneLarge, stoneLargeCluster));
        }
        else if (stoneLarge != null) {
            // Example: an area listing only small and large ends up here, and listedItems turns
            // (small, null, null, null, large) into [small, large].
            menuSelAmmo = CCMenu.menu(listedItems(stoneSmall, stoneSmallCluster, stoneMedium, stoneMediumCluster, stoneLarge));
        }
        else if (stoneMediumCluster != null) {
            menuSelAmmo = CCMenu.menu(listedItems(stoneSmall, stoneSmallCluster, stoneMedium, stoneMediumCluster));
        }
        else if (stoneMedium != null) {
            menuSelAmmo = CCMenu.menu(listedItems(stoneSmall, stoneSmallCluster, stoneMedium));
        }
        else if (stoneSmallCluster != null) {
            menuSelAmmo = CCMenu.menu(listedItems(stoneSmall, stoneSmallCluster));
        }
        else if (stoneSmall != null) {
            // With only the small button there are no missing items to drop.
            menuSelAmmo = CCMenu.menu(stoneSmall);
        }

        if (menuSelAmmo != null) {
            menuSelAmmo.setPosition(0, 0);
            ammoSelPanel.addChild(menuSelAmmo);
        }

    }

    /** The given items without the missing ones, since a menu cannot hold a missing item. */
    private static CCMenuItem[] listedItems(CCMenuItem... items) {
        // Items stay in argument order, so the menu keeps type order; if every item is missing,
        // the result is an empty array.
        ArrayList<CCMenuItem> listed = new ArrayList<CCMenuItem>();
        for (CCMenuItem item : items)
            if (item != null)
                listed.add(item);
        return listed.toArray(new CCMenuItem[listed.size()]);
    }

    /**
     * Runs after the tab has switched. At index 1 it slides the panel left by its scaled width, so
     * its right edge meets the screen's right edge, and lowers the HUD by its scaled height off
     * the bottom. At index 0 it makes both moves in reverse over the same half second. Example: a
     * panel 160 wide at scale 1.5 moves 240 points. The moves are relative, so positions stay
     * right only while the tab index and the panel's place stay in step.
     */
    public void selMoveRightPanel() {

        if (toggleButton.selectedIndex() != 0) {
            CCSprite rightPanelSprite = (CCSprite)getChildByTag(Global.Tag_UNMOVING_OBJECT_RIGHT_PANEL);
            rightPanelSprite.runAction(CCMoveBy.action(0.5f, CGPoint.make(-rightPanelSprite.getContentSize().width*Global.scaled_width, 0)));

            CCSprite hudPanelSprite = (CCSprite)getChildByTag(Global.Tag_UNMOVING_OBJECT_HUD);
            hudPanelSprite.runAction(CCMoveBy.action(0.5f, CGPoint.make(0, -hudPanelSprite.getContentSize().height*Global.scaled_height)));
        }
        else {
            CCSprite rightPanelSprite = (CCSprite)getChildByTag(Global.Tag_UNMOVING_OBJECT_RIGHT_PANEL);
            rightPanelSprite.runAction(CCMoveBy.action(0.5f, CGPoint.make(rightPanelSprite.getContentSize().width*Global.scaled_width, 0)));

            CCSprite hudPanelSprite = (CCSprite)getChildByTag(Global.Tag_UNMOVING_OBJECT_HUD);
            hudPanelSprite.runAction(CCMoveBy.action(0.5f, CGPoint.make(0, hudPanelSprite.getContentSize().height*Global.scaled_height)));
        }
    }

    /**
     * Slides the panel back out and resets the tab to index 0 but leaves the HUD where it is, then
     * shows a centred confirmation popup tagged Tag_MAIN_MENU_PANEL, with yes and no buttons 55
     * points either side of centre and 37 below it.
     */
    public void selMainMenu() {

        CCSprite rightPanelSprite = (CCSprite)getChildByTag(Global.Tag_UNMOVING_OBJECT_RIGHT_PANEL);
        rightPanelSprite.runAction(CCMoveBy.action(0.5f, CGPoint.make(rightPanelSprite.getContentSize().width*Global.scaled_width, 0)));
        toggleButton.setSelectedIndex(0);

        CCSprite identifyPanel = CCSprite.sprite("popup_bg.png");
        identifyPanel.setScaleX(Global.scaled_width);
        identifyPanel.setScaleY(Global.scaled_height);
        identifyPanel.setPosition(Global.camera_width/2, Global.camera_height/2);
        addChild(identifyPanel, 1, Global.Tag_MAIN_MENU_PANEL);

        CCSprite textSprite = CCSprite.sprite("MessageConfirmMainMenuGame.png");
        textSprite.setPosition(identifyPanel.getContentSize().width/2, identifyPanel.getContentSize().height/2 + 15);
        identifyPanel.addChild(textSprite);

        CCMenuItemSprite btnYes = Global.button1FromNormalImageName("textYes_up.png", "textYes_down.png", "textYes_up.png", this, "selMainMenuYes");
        btnYes.setPosition(identifyPanel.getContentSize().width/2 - 55, identifyPanel.getContentSize().height/2 - 37);

        CCMenuItemSprite btnNo = Global.button1FromNormalImageName("textNo_up.png", "textNo_down.png", "textNo_up.png", this, "selMainMenuNo");
        btnNo.setPosition(identifyPanel.getContentSize().width/2 + 55, identifyPanel.getContentSize().height/2 - 37);

        CCMenu menu = CCMenu.menu(btnYes, btnNo);
        menu.setPosition(0, 0);
        identifyPanel.addChild(menu);
    }

    /**
     * Replaces the running scene with a new one that holds Area at z -1, then starts the main-menu
     * music; the old scene's exit runs onExit here, which removes all of this layer's children.
     */
    public void selMainMenuYes() {
        CCScene scene = CCScene.node();
        scene.addChild(new Area(), -1);
        CCDirector.sharedDirector().replaceScene(scene);

        CrushTheCastle.sd_music_mainMenu.start();
    }

    /**
     * Removes the popup, slides the panel back in and sets the tab to index 1, restoring the open
     * state that selMainMenu undid. The HUD was never raised, so it needs no move.
     */
    public void selMainMenuNo() {
        CCSprite identifyPanel = (CCSprite)getChildByTag(Global.Tag_MAIN_MENU_PANEL);
        identifyPanel.removeFromParentAndCleanup(true);

        CCSprite rightPanelSprite = (CCSprite)getChildByTag(Global.Tag_UNMOVING_OBJECT_RIGHT_PANEL);
        rightPanelSprite.runAction(CCMoveBy.action(0.5f, CGPoint.make(-rightPanelSprite.getContentSize().width*Global.scaled_width, 0)));
        toggleButton.setSelectedIndex(1);
    }

    /**
     * Closes the panel, returns the tab to index 0 and raises the HUD, the same moves as the index
     * 0 branch of selMoveRightPanel, then restarts the level. resetGame runs before updateLabels
     * so the labels show the fresh state. The markers are hidden here because updateLabels only
     * ever shows them.
     */
    public void selResetGame() {

        CCSprite rightPanelSprite = (CCSprite)getChildByTag(Global.Tag_UNMOVING_OBJECT_RIGHT_PANEL);
        rightPanelSprite.runAction(CCMoveBy.action(0.5f, CGPoint.make(rightPanelSprite.getContentSize().width*Global.scaled_width, 0)));
        toggleButton.setSelectedIndex(0);

        CCSprite hudPanelSprite = (CCSprite)getChildByTag(Global.Tag_UNMOVING_OBJECT_HUD);
        hudPanelSprite.runAction(CCMoveBy.action(0.5f, CGPoint.make(0, hudPanelSprite.getContentSize().height*Global.scaled_height)));

        gameLayer.resetGame();
        updateLabels();

        medalGoldUnAvailable.setVisible(false);
        medalSilverUnAvailable.setVisible(false);
        medalBronzeUnAvailable.setVisible(false);
    }

    /**
     * Records the final shot count for the current level with statsController, then builds one
     * centred end panel. The count is compared with the limits in gold, silver, bronze order: with
     * limits 3, 5 and 7, 4 shots earn silver and 8 shots get the mediocre panel. Each medal panel
     * shows the medal, the count and an OK button; the mediocre panel offers replay or OK instead.
     */
    public void showEndPanel() {
        int actualShootCount = GameLayer.pushNumber;
        CrushTheCastle.statsController.fixStatWithLevelMedalInfo(CrushTheCastle.plistController.levelNum, actualShootCount);

        CCSprite spEndPanel;
        if (actualShootCount <= medalGoldLimit) {
            //show gold end panel
            CrushTheCastle.sd_winhorn.start();

            spEndPanel = CCSprite.sprite("VictoryScreen_full.png");
            spEndPanel.setScaleX(Global.scaled_width);
            spEndPanel.setScaleY(Global.scaled_height);

            CCSprite spMedal = CCSprite.sprite("medalGold_large.png");
            spMedal.setScale(0.75f);
            spMedal.setPosition(spEndPanel.getContentSize().width / 2, spEndPanel.getContentSize().height / 2 + 18);
            spEndPanel.addChild(spMedal);

            CCMenuItemSprite btnOk = Global.button1FromNormalImageName("textOK_up.png", "textOK_down.png", "textOK_up.png", this, "selEndOk");
            btnOk.setScale(0.75f);
            btnOk.setPosition(spEndPanel.getContentSize().width/2, spEndPanel.getContentSize().height/2 - 42);

            CCMenu menu = CCMenu.menu(btnOk);
            menu.setPosition(0, 0);
            spEndPanel.addChild(menu);

            CCLabel shootNumLabel = CCLabel.makeLabel(String.format("%d", actualShootCount), "Arial", 13);
            shootNumLabel.setPosition(spEndPanel.getContentSize().width/2 + 35, spEndPanel.getContentSize().height/2 - 18);
            shootNumLabel.setColor(ccColor3B.ccBLACK);
            spEndPanel.addChild(shootNumLabel);
        }
        else if (actualShootCount <= medalSilverLimit) {
            //show silver end panel
            CrushTheCastle.sd_winhorn.start();

            spEndPanel = CCSprite.sprite("VictoryScreen_full.png");
            spEndPanel.setScaleX(Global.scaled_width);
            spEndPanel.setScaleY(Global.scaled_height);

            CCSprite spMedal = CCSprite.sprite("medalSilver_large.png");
            spMedal.setScale(0.75f);
            spMedal.setPosition(spEndPanel.getContentSize().width / 2, spEndPanel.getContentSize().height / 2 + 18);
            spEndPanel.addChild(spMedal);

            CCMenuItemSprite btnOk = Global.button1FromNormalImageName("textOK_up.png", "textOK_down.png", "textOK_up.png", this, "selEndOk");
            btnOk.setScale(0.75f);
            btnOk.setPosition(spEndPanel.getContentSize().width/2, spEndPanel.getContentSize().height/2 - 42);

            CCMenu menu = CCMenu.menu(btnOk);
            menu.setPosition(0, 0);
            spEndPanel.addChild(menu);

            CCLabel shootNumLabel = CCLabel.makeLabel(String.format("%d", actualShootCount), "Arial", 13);
            shootNumLabel.setPosition(spEndPanel.getContentSize().width/2 + 35, spEndPanel.getContentSize().height/2 - 18);
            shootNumLabel.setColor(ccColor3B.ccBLACK);
            spEndPanel.addChild(shootNumLabel);

        }
        else if (actualShootCount <= medalBronzeLimit) {
            //show bronze end panel
            CrushTheCastle.sd_winhorn.start();

            spEndPanel = CCSprite.sprite("VictoryScreen_full.png");
            spEndPanel.setScaleX(Global.scaled_width);
            spEndPanel.setScaleY(Global.scaled_height);

            CCSprite spMedal = CCSprite.sprite("medalBronze_large.png");
            spMedal.setScale(0.75f);
            spMedal.setPosition(spEndPanel.getContentSize().width / 2, spEndPanel.getContentSize().height / 2 + 18);
            spEndPanel.addChild(spMedal);

            CCMenuItemSprite btnOk = Global.button1FromNormalImageName("textOK_up.png", "textOK_down.png", "textOK_up.png", this, "selEndOk");
            btnOk.setScale(0.75f);
            btnOk.setPosition(spEndPanel.getContentSize().width/2, spEndPanel.getContentSize().height/2 - 42);

            CCMenu menu = CCMenu.menu(btnOk);
            menu.setPosition(0, 0);
            spEndPanel.addChild(menu);

            CCLabel shootNumLabel = CCLabel.makeLabel(String.format("%d", actualShootCount), "Arial", 13);
            shootNumLabel.setPosition(spEndPanel.getContentSize().width/2 + 35, spEndPanel.getContentSize().height/2 - 18);
            shootNumLabel.setColor(ccColor3B.ccBLACK);
            spEndPanel.addChild(shootNumLabel);

        }
        else {
            // Past the bronze limit: a different horn and panel, with replay on the left and OK on
            // the right.
            CrushTheCastle.sd_endhorn.start();

            spEndPanel = CCSprite.sprite("VictoryScreen_mediocre.png");
            spEndPanel.setScaleX(Global.scaled_width);
            spEndPanel.setScaleY(Global.scaled_height);

            CCMenuItemSprite btnReplay = Global.button1FromNormalImageName("TextReplayUp.png", "TextReplayDown.png", "TextReplayUp.png", this, "selEndReplay");
            btnReplay.setPosition(spEndPanel.getContentSize().width/2 - 55, spEndPanel.getContentSize().height/2 - 37);

            CCMenuItemSprite btnOk = Global.button1FromNormalImageName("textOK_up.png", "textOK_down.png", "textOK_up.png", this, "selEndOk");
            btnOk.setPosition(spEndPanel.getContentSize().width/2 + 55, spEndPanel.getContentSize().height/2 - 37);

            CCMenu menu = CCMenu.menu(btnReplay, btnOk);
            menu.setPosition(0, 0);
            spEndPanel.addChild(menu);
        }


        spEndPanel.setPosition(Global.camera_width/2, Global.camera_height/2);
        // The tag lets selEndReplay find and remove this panel.
        addChild(spEndPanel, 1, Global.Tag_END_PANEL);
    }

    /**
     * Restarts the level from the end panel by resetting, refreshing the labels, hiding all three
     * markers and then removing the panel by tag. Unlike selResetGame, it moves neither the right
     * panel nor the HUD.
     */
    public void selEndReplay() {
        gameLayer.resetGame();
        updateLabels();

        medalGoldUnAvailable.setVisible(false);
        medalBronzeUnAvailable.setVisible(false);
        medalSilverUnAvailable.setVisible(false);

        getChildByTag(Global.Tag_END_PANEL).removeFromParentAndCleanup(true);
    }

    /**
     * Same exit to the Area scene as selMainMenuYes, music included.
     */
    public void selEndOk() {
        CCScene scene = CCScene.node();
        scene.addChild(new Area(), -1);
        CCDirector.sharedDirector().replaceScene(scene);

        CrushTheCastle.sd_music_mainMenu.start();
    }

}
