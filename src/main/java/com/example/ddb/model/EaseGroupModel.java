/*
 * Container whose nested data type reuses GroupModel unchanged and adds no members.
 */
package com.example.ddb.model;

/**
 * 环信群组列表，每一行是一个运动团
 */
public class EaseGroupModel {
    public static class EaseGroupDataModel extends GroupModel {
    }
}
