package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's {@code IMeasurablePagerTitleView}, with the state calls of
 * {@code IPagerTitleView}: a tab title told how selected it is, which also tells where its text lies
 * so an indicator can fit it.
 */
public interface IMeasurablePagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** {@code leavePercent} of the way from this title to its neighbour. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** {@code enterPercent} of the way from its neighbour to this title. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
