/*
 * A group header node for BaseExpandNode lists, holding a group name and the child nodes under it.
 * The children list is stored as given and returned as it is. getSortLetter runs the name through
 * CharacterParser on each call, so a null or empty name gives "#".
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class RootNode extends BaseExpandNode {
    private String extGroup;

    private List<BaseNode> children;

    public RootNode(List<BaseNode> children, String extGroup) {
        this.children = children;
        this.extGroup = extGroup;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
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
