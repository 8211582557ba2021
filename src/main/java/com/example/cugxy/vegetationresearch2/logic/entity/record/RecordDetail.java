/*
 * Carries a record's images as strings, in a list that starts empty rather than null.
 */
package com.example.cugxy.vegetationresearch2.logic.entity.record;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录详情：图片（base64 或路径）列表。
 */
public class RecordDetail {
    public List<String> imgList = new ArrayList<>();
}
