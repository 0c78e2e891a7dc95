package com.telnevan.frame.comn.Function;

/**
 * 界面对外提供方法的管理类(BaseUI.setFunctionsForAddFunction)
 */
public class FunctionsManager {
}
