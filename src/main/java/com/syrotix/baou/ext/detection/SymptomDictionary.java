/*
 * Supplies four fixed dictionary lists, each built fresh by its own static method with no shared
 * state: triggers under parent 135, states under 136, detailed symptoms under a tree of ids rooted
 * at 137, and general symptoms under 138. Every entry is built from an id, a parent id, a Chinese
 * label and a trailing number. An id is its parent with a three-digit suffix appended, as 135 ×
 * 1000 + 8 = 135008. Most groups are added in descending suffix order, so a caller that needs
 * ascending order must sort the returned list.
 */
package com.syrotix.baou.ext.detection;

import com.syrotix.baou.model.response.DictionaryListResponse;

import java.util.ArrayList;
import java.util.List;

public class SymptomDictionary {

    /**
     * Returns a new list of eight trigger entries under parent 135, added from suffix 8 down to 1.
     * In each entry the trailing number equals the id suffix, as 135003 pairs with 3.
     */
    public static List<DictionaryListResponse.DictionaryBean> getTriggerItems() {
        List<DictionaryListResponse.DictionaryBean> dictionaryBeanList = new ArrayList<>();

        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(135008L,135L,"特定刺激",8));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(135007L,135L,"劳累",7));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(135006L,135L,"发热",6));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(135005L,135L,"惊吓",5));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(135004L,135L,"紧张",4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(135003L,135L,"运动",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(135002L,135L,"喝酒",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(135001L,135L,"熬夜",1));

        return dictionaryBeanList;
    }

    /**
     * Returns a new list of three state entries under parent 136, added from 3 down to 1, with
     * each trailing number matching its id suffix.
     */
    public static List<DictionaryListResponse.DictionaryBean> getStateItems() {
        List<DictionaryListResponse.DictionaryBean> dictionaryBeanList = new ArrayList<>();

        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(136003L,136L,"月经期",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(136002L,136L,"睡眠",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(136001L,136L,"清醒",1));

        return dictionaryBeanList;
    }

    /**
     * Returns a new flat list of 48 entries spread over ten parent ids at two depths: the
     * six-digit parents 137001 to 137006 and 137008, and the nine-digit parents 137007001 to
     * 137007003. None of these parents, nor 137007, is itself an entry in the list. A caller
     * therefore cannot rebuild the tree from this list alone and must group entries by their
     * parent argument.
     */
    public static List<DictionaryListResponse.DictionaryBean> getDetailedSymptomItems() {
        List<DictionaryListResponse.DictionaryBean> dictionaryBeanList = new ArrayList<>();

        // Unlike the other groups, the five entries under 137008 are added in ascending id order,
        // 137008001 to 137008005, and all share the trailing number 1, so that number alone does
        // not set their relative order.
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137008001L,137008L,"语言不能",1));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137008002L,137008L,"睁闭眼",1));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137008003L,137008L,"大小便失禁",1));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137008004L,137008L,"呕吐",1));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137008005L,137008L,"咳嗽",1));

        // These are third-level ids: 137007003003 is 137007003 × 1000 + 3. Values this large
        // exceed the int range, which is why every id and parent is written as a long literal.
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007003003L,137007003L,"吟唱",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007003002L,137007003L,"叫喊",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007003001L,137007003L,"重复语言",1));

        // The 137007002 group has seven entries, from suffix 7 down to 1, each paired with the
        // trailing number equal to its suffix.
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007002007L,137007002L,"开关门",7));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007002006L,137007002L,"奔跑",6));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007002005L,137007002L,"游走",5));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007002004L,137007002L,"穿脱衣",4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007002003L,137007002L,"抚面",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007002002L,137007002L,"摸索",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007002001L,137007002L,"搓手",1));

        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007001006L,137007001L,"吞咽",6));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007001005L,137007001L,"磨牙",5));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007001004L,137007001L,"舔舌",4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007001003L,137007001L,"咀嚼",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007001002L,137007001L,"撅嘴",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137007001001L,137007001L,"咂嘴",1));

        // This is back to second-level ids, following the same rule one level up: 137006 × 1000 +
        // 6 = 137006006, paired with trailing number 6.
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137006006L,137006L,"四肢舞动等躯干及近端肢体运动",6));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137006005L,137006L,"眼球凝视",5));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137006004L,137006L,"头偏转",4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137006003L,137006L,"面部抽动",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137006002L,137006L,"抽搐",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137006001L,137006L,"肢体僵硬",1));

        // Parent 137005 holds a single entry, so any grouping step must accept a group of size
        // one.
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137005001L,137005L,"先兆",1));

        // The 137004 group is the largest at the second level, with eight entries from suffix 8
        // down to 1.
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137004008L,137004L,"嗅觉味觉异常",8));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137004007L,137004L,"视听幻觉",7));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137004006L,137004L,"视物变形",6));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137004005L,137004L,"黑矇",5));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137004004L,137004L,"视闪光",4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137004003L,137004L,"头痛",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137004002L,137004L,"眩晕",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137004001L,137004L,"肢体麻木",1));

        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137003004L,137003L,"忧郁",4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137003003L,137003L,"愤怒",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137003002L,137003L,"欣快",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137003001L,137003L,"恐惧",1));

        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137002003L,137002L,"强迫思维",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137002002L,137002L,"陌生感",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137002001L,137002L,"似曾相识感",1));

        // This is the last group in the list, added from 137001005 down to 137001001, which leaves
        // the entry with the lowest id at the end of the returned list.
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137001005L,137001L,"排尿感",5));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137001004L,137001L,"立毛感",4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137001003L,137001L,"恶心",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137001002L,137001L,"心慌",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(137001001L,137001L,"腹部不适",1));

        return dictionaryBeanList;
    }

    /**
     * Returns a new list of seven general-symptom entries under parent 138, added from 138007 down
     * to 138001, each with a trailing number equal to its id suffix.
     */
    public static List<DictionaryListResponse.DictionaryBean> getGeneralSymptomItems() {
        List<DictionaryListResponse.DictionaryBean> dictionaryBeanList = new ArrayList<>();

        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(138007L,138L,"大量出汗",7));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(138006L,138L,"乏力",6));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(138005L,138L,"头晕头痛",5));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(138004L,138L,"言语不能",4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(138003L,138L,"肢体无力",3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(138002L,138L,"无法回忆",2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(138001L,138L,"意识模糊",1));


        return dictionaryBeanList;
    }

}
