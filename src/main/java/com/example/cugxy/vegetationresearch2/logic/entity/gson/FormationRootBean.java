package com.example.cugxy.vegetationresearch2.logic.entity.gson;

import java.util.ArrayList;
import java.util.List;

/**
 * /formation 的返回：{status, data:[群系名称...]}。
 */
public class FormationRootBean {
    private int status;
    private String msg;
    private List<String> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
