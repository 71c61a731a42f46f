package aldemex.com.oldage.model.entity;

/**
 * 功能：快捷入口宫格的一项
 */
public class GridShortCutBean {
    public String name;//名称
    public int res;//图标资源 id
}
