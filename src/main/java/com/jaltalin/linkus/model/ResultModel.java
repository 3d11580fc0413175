package com.jaltalin.linkus.model;

/**
 * Result of an SDK or server call: a code (0 is success) and an optional payload, whose type the
 * caller knows, such as a JSON string, a list or an array.
 */
public class ResultModel {
    private int code;
    private Object object;

    public ResultModel() {
    }

    public ResultModel(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
