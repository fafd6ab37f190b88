// Stand-in for the 2D engine's property-list reader (no registry serves the engine): reads an XML
// property list from the assets into HashMap, ArrayList, Integer, Double, String and Boolean.
package org.cocos2d.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCDirector;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlistParser {

	public static Object parse(String name) {
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			parser.nextTag(); // <plist>
			parser.nextTag();
			return readValue(parser);
		} catch (IOException | XmlPullParserException e) {
			throw new IllegalStateException("cannot read property list " + name, e);
		}
	}

	/** Reads the element the parser stands on and leaves the parser on its end tag. */
	private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		switch (parser.getName()) {
			case "dict":
				HashMap<String, Object> dict = new HashMap<String, Object>();
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String key = parser.nextText();
					parser.nextTag();
					dict.put(key, readValue(parser));
				}
				return dict;
			case "array":
				ArrayList<Object> array = new ArrayList<Object>();
				while (parser.nextTag() == XmlPullParser.START_TAG)
					array.add(readValue(parser));
				return array;
			case "integer":
				return Integer.valueOf(parser.nextText().trim());
			case "real":
				return Double.valueOf(parser.nextText().trim());
			case "string":
				return parser.nextText();
			case "true":
			case "false":
				Boolean value = parser.getName().equals("true");
				parser.nextTag();
				return value;
			default:
				throw new XmlPullParserException("unknown property list element " + parser.getName());
		}
	}
}
