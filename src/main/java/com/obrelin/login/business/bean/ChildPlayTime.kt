package com.obrelin.login.business.bean

data class ChildPlayTime(
    var leftTime: Long = 3600,//剩余的游戏时长
    var tipsTime: Long = 600,//提示时间
    var syncTime: Long = 10, //数据同步的时间 单位s
    var nightTime: Int = 22, //晚上晚上几点(24小时) 第二天morningTime
    var morningTime: Int = 10,//早上几点(24小时)
    var is_holiday: Int = 0,//0 不是节假日 1 是
    var clacTime: Long = 0L,//记录上次游戏的时间
    var hasTips: Boolean = false,//是否这一轮游戏已经提醒过了 为了防止多次提示 一天只提示一次
)
