package unnamed;

import java.util.Vector;

/** The question sets that a quiz offers on the main menu. */
public class ItemVector extends Vector
{
}
