/*
 * Plain holder of position, index and Graphics fields, plus a shared table of seven tag names
 * spelled as char arrays.
 */
import javax.microedition.lcdui.Graphics;

public final class ViewState {

    public int column = 0;
    public int row = 0;
    public int index = 0;
    public int current = -1;
    public Graphics graphics = null;
    public static final char[][] tagNames = {{'R', 'T', 'L'}, {'L', 'T', 'R'}, {'L', 'A', 'D'}, {'R', 'A', 'D'}, {'P', 'I', 'C'}, {'I', 'L', 'P'}, {'S', 'C', 'R', 'I', 'P', 'T'}};

}
