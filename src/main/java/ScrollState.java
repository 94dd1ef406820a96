/**
 * Records line positions and whether forward or backward scrolling remains.
 */
public final class ScrollState {

    public int endLine = 0, visibleLines = 0;
    public boolean canScrollForward = false;
    public boolean canScrollBack = false;
}
