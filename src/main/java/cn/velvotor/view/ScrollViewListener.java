/*
 * Callback that receives an ObservableScrollView's new and previous scroll offsets on each change.
 */
package cn.velvotor.view;

/**
 * 滑动接口类，此处因为使用监听器回调的方式。
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,int x,int y,int oldx,int oldy);
    
}
