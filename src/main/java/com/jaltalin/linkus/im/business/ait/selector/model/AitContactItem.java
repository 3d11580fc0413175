package com.jaltalin.linkus.im.business.ait.selector.model;

/**
 * One row of the @-mention picker: view type 0 is a label, 1 a robot, 2 a team member, with the
 * matching model.
 */
public class AitContactItem<T> {
    private final int viewType;
    private final T model;

    public AitContactItem(int viewType, T model) {
        this.viewType = viewType;
        this.model = model;
    }

    public int getViewType() {
        return viewType;
    }

    public T getModel() {
        return model;
    }
}
