/*
 * Quiz screen whose menu holds a single question set, id 26 titled "Film Quiz", and which reports
 * a fixed type id and class name.
 */
package com.fenverel.midp.qm;

import unnamed.BaseScreen;
import unnamed.ItemVector;
import unnamed.QuestionSet;

/** Quiz offering the film question set. */

public class FilmQM extends BaseScreen{
	public final int getTypeId () { return -14; }
	public final String getClassName () { return "com.fenverel.midp.qm.FilmQM"; }

	public final ItemVector createMenuItems ()
		{ ItemVector realItems = new ItemVector();
		realItems.addElement (new QuestionSet (26, "Film Quiz"));
		return realItems; };
	}
