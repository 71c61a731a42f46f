/*
 * View contract through which a presenter of type T is attached.
 */
package aldemex.com.oldage.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
