package aldemex.com.oldage.model.entity;

/**
 * 功能：请假列表的返回（QinJiaContract 的回调类型）
 */
public class QinJiaBean {
}
