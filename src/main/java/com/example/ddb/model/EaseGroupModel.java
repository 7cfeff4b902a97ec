package com.example.ddb.model;

import java.util.List;

/**
 * 环信群组列表，每一行是一个运动团
 */
public class EaseGroupModel {
    private List<EaseGroupDataModel> data;

    public List<EaseGroupDataModel> getData() {
        return data;
    }

    public void setData(List<EaseGroupDataModel> data) {
        this.data = data;
    }

    public static class EaseGroupDataModel extends GroupModel {
    }
}
