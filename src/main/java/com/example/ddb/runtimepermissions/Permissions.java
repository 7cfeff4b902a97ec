package com.example.ddb.runtimepermissions;

enum Permissions {
    //已授权
    GRANTED,
    //拒绝
    DENIED,
    //无对应权限
    NOT_FOUND
}
