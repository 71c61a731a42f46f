/*
 * Converts Chinese text to lowercase, toneless pinyin, either as full syllables (getPingYin) or as
 * initial letters only (getFirstSpell). Each method builds its own pinyin4j output format on every
 * call and keeps no shared state, so they can be called in any order.
 */
package aldemex.com.oldage.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils
{

    /**
     * 获取汉字的拼音<BR>
     *
     * @param name 汉字
     * @return 拼音
     */
    public static String getPingYin(String name)
    {
        String resultStr = "";
        // Output is lowercase with tone marks dropped, and ü is written as v, so "绿" becomes "lv".
        HanyuPinyinOutputFormat spellFormat = new HanyuPinyinOutputFormat();
        spellFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        spellFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        spellFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Leading and trailing whitespace is trimmed first; a null name throws
        // NullPointerException here.
        char[] charArray = name.trim().toCharArray();
        try
        {
            for (char ch : charArray)
            {
                // Only characters in the range U+4E00–U+9FA5 are looked up; letters, digits and
                // punctuation are copied unchanged.
                if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+"))
                {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, spellFormat);
                    // A character with several readings takes the first one; a null result means
                    // no reading is known, so the character itself is kept.
                    resultStr += pinyins != null ? pinyins[0] : Character.toString(ch);
                }
                else
                {
                    resultStr += Character.toString(ch);
                }
            }
        }
        catch (BadHanyuPinyinOutputFormatCombination e)
        {
            // On a bad format combination the partly built string is still returned.
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * 获取汉字的首字母<BR>
     *
     * @param chineseStr 汉字
     * @return 拼音
     */
    public static String getFirstSpell(String chineseStr)
    {
        StringBuffer pinyinName = new StringBuffer();
        char[] nameChar = chineseStr.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char aNameChar : nameChar)
        {
            // Characters above 128 are looked up, and any without a reading are dropped, unlike in
            // getPingYin; ASCII passes through unchanged.
            if (aNameChar > 128)
            {
                try
                {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(aNameChar, defaultFormat);
                    if (pinyins!=null)
                    {
                        pinyinName.append(pinyins[0].charAt(0));
                    }
                }
                catch (BadHanyuPinyinOutputFormatCombination e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                pinyinName.append(aNameChar);
            }
        }
        // \W strips everything but letters, digits and underscore, so "张 三!" gives "z s!" and then
        // "zs".
        return pinyinName.toString().replaceAll("\\W", "").trim();
    }
}
