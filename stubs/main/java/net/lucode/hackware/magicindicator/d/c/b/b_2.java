package net.lucode.hackware.magicindicator.d.c.b;

/**
 * Stand-in for MagicIndicator's {@code IMeasurablePagerTitleView} (obfuscated {@code d.c.b.b_2}, with the
 * state calls of {@code IPagerTitleView}): a tab title told how selected it is, which also tells where
 * its text lies so an indicator can fit it.
 */
public interface b_2 {

    /** {@code onSelected}. */
    void b(int index, int totalCount);

    /** {@code onDeselected}. */
    void a(int index, int totalCount);

    /** {@code onLeave}: {@code leavePercent} of the way from this title to its neighbour. */
    void b(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** {@code onEnter}: {@code enterPercent} of the way from its neighbour to this title. */
    void a(int index, int totalCount, float enterPercent, boolean leftToRight);

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
