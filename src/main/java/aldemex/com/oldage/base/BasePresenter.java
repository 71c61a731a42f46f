/*
 * Presenter contract with a single start hook.
 */
package aldemex.com.oldage.base;

/**
 * 描述：接口基类
 */
public interface BasePresenter {
    void start();
}
