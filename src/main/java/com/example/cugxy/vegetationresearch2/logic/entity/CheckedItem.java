package com.example.cugxy.vegetationresearch2.logic.entity;

/**
 * An item of a list screen with checkboxes (POIs, tracks; see ItemListActivity).
 */
public class CheckedItem {
    /** 列表编辑状态下是否选中，不保存 */
    public boolean checked;
}
