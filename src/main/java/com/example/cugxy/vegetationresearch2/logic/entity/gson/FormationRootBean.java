/*
 * Gson target for the formation reply. data stays an empty list when the reply has no data key.
 */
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

    public List<String> getData() {
        return data;
    }
}
