/*
 * Loads the level layout from GameInfo.plist once, in the constructor, into a tree of areas that
 * hold levels that hold placed objects, and answers lookups on that tree. getStoneType and
 * getObjectType turn names from the file into int codes. Every list keeps the file's order, so an
 * area's or level's index is its position in the plist. The accessors without arguments read the
 * level chosen by areaNum and levelNum, which start at 0 and which this class never changes.
 */
package org.brirolio.casltesaga;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class PlistController 
{
	//声明objecttype.
	static final int ObjectType_W_W	=	0;
	static final int ObjectType_W_SH_W	=	1;
	static final int ObjectType_W_S	=	2;
	static final int ObjectType_W_SH_S	=	3;
	static final int ObjectType_W_M	=	4;
	static final int ObjectType_W_SH_M	=	5;
	static final int ObjectType_FL_W	=	6;
	static final int ObjectType_FL_SH_W	=	7;
	static final int ObjectType_BALL_W	=	8;
	static final int ObjectType_FL_S	=	9;
	static final int ObjectType_FL_SH_S	=	10;
	static final int ObjectType_BALL_S	=	11;
	static final int ObjectType_FL_M	=	12;
	static final int ObjectType_FL_SH_M	=	13;
	static final int ObjectType_BALL_M	=	14;
	static final int ObjectType_P_T	=	15;
	static final int ObjectType_P_W	=	16;
	static final int ObjectType_P_S	=	17;
	static final int ObjectType_C_K	=	18;
	static final int ObjectType_C_N	=	19;
	static final int ObjectType_C_S	=	20;
	static final int ObjectType_C_P	=	21;
	static final int ObjectType_C_Q	=	22;
	static final int ObjectType_C_D_K	=	23;
	static final int ObjectType_C_D_N	=	24;
	static final int ObjectType_C_D_S	=	25;
	static final int ObjectType_C_D_P	=	26;
	static final int ObjectType_C_D_Q	=	27;
	/**
	 * Stone codes are numbered separately from the object codes above, so STONE_SMALL and
	 * ObjectType_W_W are both 0; which field holds a value tells them apart.
	 */
	static final int STONE_SMALL	=	0;
	static final int STONE_SMALL_CLUSTER	=	1;
	static final int STONE_MEDIUM	=	2;
	static final int STONE_MEDIUM_CLUSTER	=	3;
	static final int STONE_LARGE	=	4;
	static final int STONE_LARGE_CLUSTER	=	5;
	//关卡中物体的类型和位置.
	class ObjectInfo 
	{
		/**
		 * One of the ObjectType codes from getObjectType; an unrecognized name yields 0.
		 */
		int type;
		/**
		 * Coordinates exactly as given in the file; no scaling is applied here.
		 */
		CGPoint location;
	}
	//设置关卡.
	class LevelInfo 
	{
		String m_levelName;
		int m_shotsForGold;
		int m_shotsForSilver;
		int m_shotsForBronze;
		CGPoint m_castleLocationOnAreaMap;
		int m_backNum;
		Vector<ObjectInfo> m_levelData;
	}
	//设置区域.
	class AreaInfo 
	{
		String m_displayName;
		String m_areaMapTextureName;
		String m_placardTextureName;
		/**
		 * Filled from the m_placardLocation key, whose coordinates are read as Integer only.
		 */
		CGPoint m_location;
		Vector<LevelInfo> levels;
		int m_newStoneType;
		Vector<Integer> m_availableStoneTypes;
	}
	
	final String AREA_INFO_DISPLAY_NAME="m_displayName";
	final String AREA_INFO_AREA_MAP_TEXTURE_NAME="m_areaMapTextureName";
	final String AREA_INFO_PLACARD_TEXTURE_NAME="m_placardTextureName";
	final String AREA_INFO_PLACARD_LOCATION="m_placardLocation";
	final String AREA_INFO_NEW_STONE_TYPE="m_newStoneType";
	final String AREA_INFO_AVAILABLE_STONE_TYPES="m_availableStoneTypes";
	final String AREA_INFO_LEVELS="levels";
	/**
	 * Index of the current area and of a level within it, shared by levelInfo, castleName and the
	 * three medal-count methods.
	 */
	int areaNum,levelNum;
	Vector<AreaInfo> areaInfos;
	HashMap<String,Object> dict;
    //这个函数是将石头类型的名字映射为整形数据.
	int getStoneType(String stoneName)
	{
		// Unknown names fall back to 0, the code of STONE_SMALL, so an unmatched stone name loads
		// as a small stone instead of failing.
		int stoneType = 0;
		if (stoneName.equals("STONE_SMALL"))
            stoneType = STONE_SMALL;
        else if (stoneName.equals("STONE_SMALL_CLUSTER"))
            stoneType = STONE_SMALL_CLUSTER;
        else if (stoneName.equals("STONE_MEDIUM"))
            stoneType = STONE_MEDIUM;
        else if (stoneName.equals("STONE_MEDIUM_CLUSTER"))
            stoneType = STONE_MEDIUM_CLUSTER;
        else if (stoneName.equals("STONE_LARGE"))
            stoneType = STONE_LARGE;
        else if (stoneName.equals("STONE_LARGE_CLUSTER"))
            stoneType = STONE_LARGE_CLUSTER;
		return stoneType;
	}
	//这函数是映射各种物体为整形类型.
	int getObjectType(String objectName)
	{
		// Any name not listed below comes back as 0, the ObjectType_W_W code.
		int objectType = ObjectType_W_W;
		if (objectName.equals("w_w"))
            objectType = ObjectType_W_W;
        else if (objectName.equals("ws_w"))
            objectType = ObjectType_W_SH_W;
        else if (objectName.equals("w_s"))
            objectType = ObjectType_W_S;
        else if (objectName.equals("ws_s"))
            objectType = ObjectType_W_SH_S;
        else if (objectName.equals("w_i"))
            objectType = ObjectType_W_M;
        else if (objectName.equals("ws_i"))
            objectType = ObjectType_W_SH_M;
        else if (objectName.equals("fl_w"))
            objectType = ObjectType_FL_W;
        else if (objectName.equals("f_w"))
            objectType = ObjectType_FL_SH_W;
        else if (objectName.equals("fs_w"))
            objectType = ObjectType_BALL_W;
        else if (objectName.equals("fl_s"))
            objectType = ObjectType_FL_S;
        else if (objectName.equals("f_s"))
            objectType = ObjectType_FL_SH_S;
        else if (objectName.equals("fs_s"))
            objectType = ObjectType_BALL_S;
        else if (objectName.equals("fl_i"))
            objectType = ObjectType_FL_M;
        else if (objectName.equals("f_i"))
            objectType = ObjectType_FL_SH_M;
        else if (objectName.equals("fs_i"))
            objectType = ObjectType_BALL_M;
        else if (objectName.equals("p_c"))
            objectType = ObjectType_P_S;
        else if (objectName.equals("p_t"))
            objectType = ObjectType_P_T;
        else if (objectName.equals("p_s"))
            objectType = ObjectType_P_W;
        else if (objectName.equals("c_s"))
            objectType = ObjectType_C_S;
        else if (objectName.equals("c_k"))
            objectType = ObjectType_C_K;
        else if (objectName.equals("c_q"))
            objectType = ObjectType_C_Q;
        else if (objectName.equals("c_p"))
            objectType = ObjectType_C_P;
        else if (objectName.equals("c_n"))
            objectType = ObjectType_C_N;
		return objectType;
	}
    //这个函数解析出整个plist文件当中的数据，包括如下信息：
	//在world area上地点的信息，包括areamap和placard的状态.
	//重要:每个area上物体的type和location的信息，定义每关每个area里兵的具体位置.
	void loadSettingsFromFile()
	{
		// The casts assume the root is a dictionary holding an areas array; another shape fails
		// with ClassCastException or NullPointerException.
		dict = (HashMap<String,Object>)PlistParser.parse("GameInfo.plist");
		// A new Vector on each call, so loading again replaces the areas rather than appending to
		// them.
		areaInfos = new Vector<AreaInfo>();
		 ArrayList<HashMap<String,Object>> areas = (ArrayList<HashMap<String,Object>>)dict.get("areas");
		 int size = areas.size();
		 //获取dict数据中的area数据.
		 for(int i=0;i<size;++i)
		 {
			 HashMap<String,Object> areaInfoDict = areas.get(i);
			 AreaInfo areaInfo = new AreaInfo();
			 areaInfo.m_displayName = (String) areaInfoDict.get(AREA_INFO_DISPLAY_NAME);
			 areaInfo.m_areaMapTextureName = (String) areaInfoDict.get(AREA_INFO_AREA_MAP_TEXTURE_NAME);
			 areaInfo.m_placardTextureName = (String) areaInfoDict.get(AREA_INFO_PLACARD_TEXTURE_NAME);	 
			 // Placard coordinates are cast straight to Integer, so a fractional x or y here
			 // raises ClassCastException; castle and object coordinates below accept both kinds.
			 float x =  ((Integer)((HashMap<String, Object>) areaInfoDict.get(AREA_INFO_PLACARD_LOCATION)).get("x")).floatValue();
			 float y =  ((Integer)((HashMap<String, Object>) areaInfoDict.get(AREA_INFO_PLACARD_LOCATION)).get("y")).floatValue();			
			 areaInfo.m_location = CGPoint.make(x,y);
			 areaInfo.m_newStoneType = getStoneType((String)areaInfoDict.get(AREA_INFO_NEW_STONE_TYPE));
			 areaInfo.m_availableStoneTypes = new Vector<Integer>();
			 ArrayList<String> stoneTypes = (ArrayList<String>)areaInfoDict.get(AREA_INFO_AVAILABLE_STONE_TYPES);
			 //可用的石头类型.
			 for(int j=0;j<stoneTypes.size();++j)
				 areaInfo.m_availableStoneTypes.add(getStoneType(stoneTypes.get(j)));
			 //获取键为levels的值.每一级都有一些设定.获取之.
			 areaInfo.levels = new Vector<LevelInfo>();
			 ArrayList<HashMap<String,Object>> levels = (ArrayList<HashMap<String,Object>>)areaInfoDict.get(AREA_INFO_LEVELS);
			//每个值里面都有几个键值对，取这几个键值对。
			 for(int j=0;j<levels.size();++j)
			 {
				 HashMap<String,Object> levelInfoDict = levels.get(j);
				 LevelInfo levelInfo = new LevelInfo();
				 levelInfo.m_levelName = (String)levelInfoDict.get("m_levelName");
				 levelInfo.m_backNum = (Integer)levelInfoDict.get("m_backNum");
				 levelInfo.m_shotsForGold = (Integer)levelInfoDict.get("m_shotsForGold");
				 levelInfo.m_shotsForSilver = (Integer)levelInfoDict.get("m_shotsForSilver");
				 levelInfo.m_shotsForBronze = (Integer)levelInfoDict.get("m_shotsForBronze");
				 //坐标可能是Integer也可能是Double.
				 Object oX = ((HashMap<String, Object>) levelInfoDict.get("m_castleLocationOnAreaMap")).get("x");
				 Object oY = ((HashMap<String, Object>) levelInfoDict.get("m_castleLocationOnAreaMap")).get("y");
				 float x1,y1;
				 if(oX.getClass().getName().equals("java.lang.Integer"))
					 x1 = ((Integer)((HashMap<String, Object>) levelInfoDict.get("m_castleLocationOnAreaMap")).get("x")).floatValue();
				 else
					 x1 = ((Double)((HashMap<String, Object>) levelInfoDict.get("m_castleLocationOnAreaMap")).get("x")).floatValue();
				 if(oY.getClass().getName().equals("java.lang.Integer"))
					 y1 = ((Integer)((HashMap<String, Object>) levelInfoDict.get("m_castleLocationOnAreaMap")).get("y")).floatValue();
				 else
					 y1 = ((Double)((HashMap<String, Object>) levelInfoDict.get("m_castleLocationOnAreaMap")).get("y")).floatValue();
				 
				 levelInfo.m_castleLocationOnAreaMap = CGPoint.make(x1,y1);
				 //几个键值对取完之后取几个键对应的中间的几个值。
				 levelInfo.m_levelData = new Vector<ObjectInfo>();
				 // Each entry becomes one ObjectInfo; an empty array gives a level with no
				 // objects.
				 ArrayList<HashMap<String,Object>> levelDatas = (ArrayList<HashMap<String,Object>>)levelInfoDict.get("m_levelData");	
				 //每个物体的类型和位置.
				 for(int k=0;k<levelDatas.size();++k)
				 {
					 HashMap<String,Object> objectInfoDict = levelDatas.get(k);
					 ObjectInfo objectInfo = new ObjectInfo();
					 objectInfo.type = getObjectType((String)objectInfoDict.get("type"));
					 Object o1 = objectInfoDict.get("x");
					 Object o2 = objectInfoDict.get("y");
					 float x2,y2;
					 // Same Integer-or-Double check as the castle location; anything that is not
					 // Integer goes to the Double cast.
					 if(o1.getClass().getName().equals("java.lang.Integer"))
						 x2 = ((Integer)objectInfoDict.get("x")).floatValue();
					 else
						 x2 = ((Double)objectInfoDict.get("x")).floatValue();
					 if(o2.getClass().getName().equals("java.lang.Integer"))
						 y2 = ((Integer)objectInfoDict.get("y")).floatValue();
					 else
						 y2 = ((Double)objectInfoDict.get("y")).floatValue();
					 
					 objectInfo.location = CGPoint.make(x2,y2);
					 levelInfo.m_levelData.add(objectInfo);
				 }
				 areaInfo.levels.add(levelInfo);
				 
			 }
			 // Appended in file order, which is the index areaInfoAtIndex and the reset loop in
			 // MainMenu count on.
			 areaInfos.add(areaInfo);
		 } 
	}
	
	public PlistController()
    {
		// Parsing happens here, so every accessor is usable as soon as the object exists.
		loadSettingsFromFile();
    }
	//area的总个数.
	int numberOfAreas()
	{
		return areaInfos.size();
	}
	//指定索引的area.
	AreaInfo areaInfoAtIndex(int index)
	{
		// Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to
		// numberOfAreas() minus 1.
		return areaInfos.get(index);
	}
	
	LevelInfo levelInfo()
	{
		// levelInfo, castleName and the medal methods all resolve areaNum first, then levelNum
		// within that area; a levelNum past that area's level count throws from Vector.get.
		AreaInfo a = areaInfos.get(areaNum);
		LevelInfo l = a.levels.get(levelNum);
		return l;
	}
	//当前关卡的城堡名.
	String castleName()
	{
		AreaInfo a = areaInfoAtIndex(areaNum);
		LevelInfo l = a.levels.get(levelNum);
		return l.m_levelName;
	}
	//获得金银铜牌所需的发射次数.
	int goldMaxCount()
	{
		// Returns the current level's m_shotsForGold as read from the file; silverMaxCount and
		// bronzeMaxCount do the same with their own fields.
		AreaInfo a = areaInfoAtIndex(areaNum);
		LevelInfo l = a.levels.get(levelNum);
		return l.m_shotsForGold;
	}
	int silverMaxCount()
	{
		AreaInfo a = areaInfoAtIndex(areaNum);
		LevelInfo l = a.levels.get(levelNum);
		return l.m_shotsForSilver;
	}
	int bronzeMaxCount()
	{
		AreaInfo a = areaInfoAtIndex(areaNum);
		LevelInfo l = a.levels.get(levelNum);
		return l.m_shotsForBronze;
	}
}
