package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public final class InfoScreen {private BrandedBase midlet;
	private static Date buildDate;
	public InfoScreen (BrandedBase osc) {
		midlet = osc;
	}

	public final Object[] buildItems () {
		Display disp = Display.getDisplay (midlet);
		Image image;
		Vector elements = new Vector();
		String imgFile = midlet.logoPathFor (disp);
		if (((image = AppBase.loadImage (imgFile)) != null))
			elements.addElement (new ImageItem ("", image, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null));
		addAppInfo (elements);

		midlet.addInfoItems (elements);
		elements.addElement (new StringBuffer().append (midlet.copyrightNotice()).append("\nhttp://").append (midlet.websiteUrl()).toString());
		
		Object[] items;
		items = new Object[elements.size()];
		elements.copyInto (items);
		return items;
	}

	private void addAppInfo (final Vector elemVec) {
		// Display the midlet's properties
		final String
			nameStr = midlet.getAppProperty ("MIDlet-Name"),
			versStr = midlet.getAppProperty ("MIDlet-Version"),
			mName = AppBase.className (midlet.getClass());
		final String buildTime = Integer.toString (BuildInfo.time);
		String timeStr = buildTime;
		while (timeStr.length() < 4) timeStr = new StringBuffer().append ("0").append (timeStr).toString();	// Pad the time to four digits
		StringBuffer dateStrBuf = new StringBuffer (new StringBuffer().append (BuildInfo.date).append (" ").append (timeStr).toString());
		dateStrBuf.insert (4, '-');
		dateStrBuf.insert (7, '-');
		dateStrBuf.insert (13, ':');
		// Put it all in a StringItem
		elemVec.addElement (new StringItem (
			new StringBuffer().append (nameStr != null ? nameStr : "").append (" ")
				.append (versStr != null ? new StringBuffer().append ("v").append (versStr).toString() : "")
				.append ("\n").append (mName.toUpperCase().equals (nameStr.toUpperCase()) ? "" : new StringBuffer().append ("(").append (mName).append (")").toString()).toString(),
			dateStrBuf.toString()));
	}
	
	public static Date getBuildDate () {
		if (buildDate == null) {
			int year, month, day, date = BuildInfo.date;
			year = date / 10000;
			date -= year * 10000;
			month = date / 100;
			date -= month * 100;
			day = date;
			Calendar cal = Calendar.getInstance();
			cal.set (Calendar.YEAR, year);
			cal.set (Calendar.MONTH, month - 1);
			cal.set (Calendar.DATE, day);
			cal.set (Calendar.HOUR_OF_DAY, 0);
			cal.set (Calendar.MINUTE, 0);
			cal.set (Calendar.SECOND, 0);
			cal.set (Calendar.MILLISECOND, 0);
			buildDate = cal.getTime();
		}
		return buildDate;
	}
}
