package com.obrelin.base.design

import android.view.View

/**
 * 模拟软件设计模式中的装饰者模式，统一为实现类提供一个实现接口
 */
interface DecoratorInterface {
    //身份装饰器：设置该实现类对应的布局
    fun getLayout(): Int

    //核心装饰器：初始化实现类所需展示View
    fun initView(view: View)

    //返回装饰器：设置实现类中点击"返回按钮"后的方法
    fun onBack()
}
