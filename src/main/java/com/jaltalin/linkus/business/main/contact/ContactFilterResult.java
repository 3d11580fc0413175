package com.jaltalin.linkus.business.main.contact;

import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.List;

/**
 * One pass of a contact search: the matched rows, the start of the pass and its code, and whether
 * the pass is the last one. A local filter pass gives start as its try count (1 while a remote
 * page is still on its way) and code 0. A remote page gives the server offset as start and the
 * server code. Search pages read a code of 0 with a start of 0 as a finished search.
 */
public class ContactFilterResult {
    private List<SortModel> list;
    private int start;
    private int code;
    private boolean lastPage;

    public ContactFilterResult(List<SortModel> list, int start, int code, boolean lastPage) {
        this.list = list;
        this.start = start;
        this.code = code;
        this.lastPage = lastPage;
    }

    public ContactFilterResult(List<SortModel> list, int start, int code) {
        this(list, start, code, false);
    }

    public List<SortModel> getList() {
        return list;
    }

    public void setList(List<SortModel> list) {
        this.list = list;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
