package com.jaltalin.linkus.libs.widget.alphalistview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.e.c.a_2;
import com.chad.library.adapter.base.e.c.b_2;

import java.util.List;

public class RootNode extends a_2 {
    private String extGroup;

    private List<b_2> children;

    public RootNode(List<b_2> children, String extGroup) {
        this.children = children;
        this.extGroup = extGroup;
    }

    @Nullable
    @Override
    public List<b_2> a() {
        return children;
    }

    public String getExtGroup() {
        return extGroup;
    }

    public String getSortLetter() {
        return CharacterParser.getInstance().parse(extGroup).getFirstLetter();
    }

    @NonNull
    @Override
    public String toString() {
        return "RootNode{" +
                "extGroup='" + extGroup + '\'' +
                '}';
    }
}
