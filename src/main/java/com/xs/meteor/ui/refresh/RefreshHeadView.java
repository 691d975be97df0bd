package com.xs.meteor.ui.refresh;

/**
 * 头部下拉刷新容器
 */
public interface RefreshHeadView {
    /**
     * 下拉刷新准备状态
     */
    void refreshPrepare();

    /**
     * 下拉刷新过程中
     *
     * @param percent 下拉进度百分比
     */
    void refreshProcess(int percent);

    /**
     * 刷新开始
     */
    void refreshBegin();

    /**
     * 刷新完成
     */
    void refreshComplete();
}
