package aldemex.com.oldage.model.entity;

public class PersonalInfoBean {

    /**
     * id : 1
     * areaId : null
     * kosekiAreaId : 2
     * nationality : 中国
     * nation : 汉族
     * address :
     * phone : 110
     */

    public int id;
    /**
     * A String so it can hold null as in the sample, unlike int kosekiAreaId.
     */
    public String areaId;
    public int kosekiAreaId;
    public String nationality;
    public String nation;
    public String address;
    public String phone;

}
