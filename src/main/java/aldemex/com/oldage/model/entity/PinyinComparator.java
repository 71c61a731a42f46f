/*
 * Orders contacts by their letters string: equal strings tie, "@" sorts before every other value
 * and "#" after, the rest by String.compareTo; getLetters must not return null.
 */
package aldemex.com.oldage.model.entity;

import java.util.Comparator;

/**
 * 功能：按首字母排序联系人，"@"排最前，"#"排最后
 */

public class PinyinComparator implements Comparator<ContactBean> {


    @Override
    public int compare(ContactBean o1, ContactBean o2) {
        if (o1.getLetters().equals(o2.getLetters())){
            return 0;
        }else if (o1.getLetters().equals("@")|| o2.getLetters().equals("#")){
            return -1;
        }else if(o1.getLetters().equals("#")|| o2.getLetters().equals("@")){
            return 1;
        }else{
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
