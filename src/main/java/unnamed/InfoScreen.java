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
	public InfoScreen (BrandedBase midlet) {
		this.midlet = midlet;
	}

	public final Object[] buildItems () {
		Display disp = Display.getDisplay (midlet);
		Image image;
		Vector elements = new Vector();
		String imgFile = midlet.logoPathFor (disp);
		// The logo is added only if the image loads; otherwise the list starts with the
		// application details.
		if (((image = AppBase.loadImage (imgFile)) != null))
			elements.addElement (new ImageItem ("", image, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null));
		addAppInfo (elements);

		midlet.addInfoItems (elements);
		elements.addElement (midlet.copyrightNotice() + "\nhttp://" + midlet.websiteUrl());
		
		Object[] items = new Object[elements.size()];
		elements.copyInto (items);
		return items;
	}

	private void addAppInfo (final Vector elemVec) {
		// Display the midlet's properties
		final String
			nameStr = midlet.getAppProperty ("MIDlet-Name"),
			versStr = midlet.getAppProperty ("MIDlet-Version"),
			className = AppBase.className (midlet.getClass());
		String timeStr = Integer.toString (BuildInfo.time);
		while (timeStr.length() < 4) timeStr = "0" + timeStr;	// Pad the time to four digits
		StringBuffer dateStrBuf = new StringBuffer (BuildInfo.date + " " + timeStr);
		// The string is the eight date digits, a space, then the padded time. Inserting at 4 and 7
		// gives yyyy-mm-dd, which puts the time at index 11, so a colon at 13 turns 0930 into
		// 09:30.
		dateStrBuf.insert (4, '-');
		dateStrBuf.insert (7, '-');
		dateStrBuf.insert (13, ':');
		// Put it all in a StringItem
		elemVec.addElement (new StringItem (
			(nameStr != null ? nameStr : "") + " "
				+ (versStr != null ? "v" + versStr : "")
				+ "\n" + (className.toUpperCase().equals (nameStr.toUpperCase()) ? "" : "(" + className + ")"),
			dateStrBuf.toString()));
	}
	
	public static Date getBuildDate () {
		// Computed once and kept in a static field, so later calls return the same Date object.
		if (buildDate == null) {
			int year, month, day, date = BuildInfo.date;
			year = date / 10000;
			date -= year * 10000;
			month = date / 100;
			date -= month * 100;
			day = date;
			Calendar cal = Calendar.getInstance();
			cal.set (Calendar.YEAR, year);
			// Calendar months count from zero, and the time fields are then cleared to give
			// midnight of the build day.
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
