/*
 * Event carrying province, city and area ids and names, plus a type.
 */
package aldemex.com.oldage.event;

public class ProvinceEvent {
    public int areaId;
    public int cityId;
    public int provinceId;
    public int type;
    public String areaName;
    public String cityName;
    public String provinceName;
}
