package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CanvasDrawing
{
    /**
     * Draws the selection marker, a small triangle pointing right, in the current colour, with its
     * top left at (x, y).
     */
    public static void drawMarker(Graphics g, int x, int y)
    {
        g.fillTriangle(x, y + 3, x, y + 11, x + 5, y + 7);
    }
}
