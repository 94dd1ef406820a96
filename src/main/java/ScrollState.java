public final class ScrollState {

    public int scrollX = 0, scrollY = 0;
    public boolean canScrollForward = false;
    public boolean canScrollBack = false;
}
