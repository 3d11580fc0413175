package com.jaltalin.linkus.model;

/**
 * One problem a bug report can name: its text resource, its issue code and whether it is chosen.
 */
public class ProblemOptionModel {
    private int issueType;
    private String issueCode;
    private boolean checked;

    public ProblemOptionModel(int issueType, String issueCode, boolean checked) {
        this.issueType = issueType;
        this.issueCode = issueCode;
        this.checked = checked;
    }

    public int getIssueType() {
        return issueType;
    }

    public String getIssueCode() {
        return issueCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
