package com.almetor.soubaobao.MiaoYa.viewinter

/**
 * 基于Presenter和View的简单实现的MVP模式基类
 *
 *
 * MVP = Interface + View + Presenter， 就是面向接口编程的另一种体现形式。
 */
interface MvpView
