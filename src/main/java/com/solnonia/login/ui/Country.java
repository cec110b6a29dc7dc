/*
 * Holds one row of a phone-number country picker and builds the whole table of rows in code.
 * buildCountryList creates each Country with one of two constructors. When asked, it inserts
 * CATEGORY header rows with empty codes: a leading group of eight repeated countries, then one
 * header per initial letter; otherwise it returns plain COUNTRY rows. getCountryIndex looks a
 * two-letter code up in a fixed map whose numbers follow that same category-free order, so the two
 * methods have to be edited together. Rows have no setters and implement Serializable.
 */
package com.solnonia.login.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is set only by a constructor and read through a getter; type decides whether the row
 * is a header or a selectable country.
 */
public class Country implements Serializable {
    /**
     * CATEGORY rows use only countryName, as their label text.
     */
    private CountryType type;
    /**
     * International dialing code with a leading plus, e.g. "+886"; empty on CATEGORY rows.
     */
    private String dialCode;
    /**
     * Two-letter key that getCountryIndex matches; empty on CATEGORY rows.
     */
    private String countryCode;
    /**
     * Leading digits, set only for TW ("09") and CN ("1"); empty for every other row.
     */
    private String dialPrefix;
    /**
     * The shown text: a country name, a single letter, or the heading of the leading group.
     */
    private String countryName;
    /**
     * Stays 0 unless the six-argument constructor sets it; in buildCountryList only TW (10), HK
     * (8) and CN (11) get nonzero values.
     */
    private int digitLength = 0;

    /**
     * Five-argument form used for headers and for countries without a length; digitLength keeps
     * its default of 0.
     */
    public Country(final String countryCode, final String countryName,
                          final String dialCode, final String dialPrefix, CountryType type) {
        this.dialCode = dialCode;
        this.countryCode = countryCode;
        this.dialPrefix = dialPrefix;
        this.countryName = countryName;
        this.type = type;
    }

    /**
     * Same as the five-argument form, but also records digitLength.
     */
    public Country(final String countryCode, final String countryName,
                          final String dialCode, final String dialPrefix,
                          final int digitLength, CountryType type) {
        this.dialCode = dialCode;
        this.countryCode = countryCode;
        this.dialPrefix = dialPrefix;
        this.countryName = countryName;
        this.type = type;
        this.digitLength = digitLength;
    }
    /**
     * Returns the one-based position of countryCode within buildCountryList(false), or 0 when the
     * code is not in the table. For example, "AE" gives 1, and "TW" gives 86 because it is the
     * 86th entry of the category-free list; subtract one to get a zero-based list index. A null
     * argument also yields 0, since HashMap allows a null key lookup and finds nothing.
     */
    public static Integer getCountryIndex(String countryCode){
    	// The map is rebuilt on every call, so each lookup costs 95 insertions; its numbers must
    	// stay in step with the country order in buildCountryList.
    	Map<String, Integer> countryMaps = new HashMap<String, Integer>();
    	countryMaps.put("AE",1);
		countryMaps.put("AF",2);
		countryMaps.put("AG",3);
		countryMaps.put("AI",4);
		countryMaps.put("AR",5);
		countryMaps.put("AT",6);
		countryMaps.put("AU",7);
		countryMaps.put("AW",8);
		countryMaps.put("BD",9);
		countryMaps.put("BE",10);
		countryMaps.put("BH",11);
		countryMaps.put("BM",12);
		countryMaps.put("BO",13);
		countryMaps.put("BR",14);
		countryMaps.put("BT",15);
		countryMaps.put("CA",16);
		countryMaps.put("CG",17);
		countryMaps.put("CH",18);
		countryMaps.put("CM",19);
		countryMaps.put("CN",20);
		countryMaps.put("CO",21);
		countryMaps.put("DE",22);
		countryMaps.put("DK",23);
		countryMaps.put("DO",24);
		countryMaps.put("EG",25);
		countryMaps.put("ES",26);
		countryMaps.put("FI",27);
		countryMaps.put("FJ",28);
		countryMaps.put("FR",29);
		countryMaps.put("GD",30);
		countryMaps.put("GE",31);
		countryMaps.put("GH",32);
		countryMaps.put("GR",33);
		countryMaps.put("GT",34);
		countryMaps.put("GY",35);
		countryMaps.put("HK",36);
		countryMaps.put("HN",37);
		countryMaps.put("HT",38);
		countryMaps.put("ID",39);
		countryMaps.put("IE",40);
		countryMaps.put("IN",41);
		countryMaps.put("IQ",42);
		countryMaps.put("IS",43);
		countryMaps.put("IT",44);
		countryMaps.put("JM",45);
		countryMaps.put("JO",46);
		countryMaps.put("JP",47);
		countryMaps.put("KE",48);
		countryMaps.put("KH",49);
		countryMaps.put("KP",50);
		countryMaps.put("KW",51);
		countryMaps.put("KZ",52);
		countryMaps.put("LC",53);
		countryMaps.put("LK",54);
		countryMaps.put("LU",55);
		countryMaps.put("MA",56);
		countryMaps.put("MG",57);
		countryMaps.put("MK",58);
		countryMaps.put("ML",59);
		countryMaps.put("MO",60);
		countryMaps.put("MV",61);
		countryMaps.put("MX",62);
		countryMaps.put("NG",63);
		countryMaps.put("NI",64);
		countryMaps.put("NO",65);
		countryMaps.put("NR",66);
		countryMaps.put("NZ",67);
		countryMaps.put("PA",68);
		countryMaps.put("PG",69);
		countryMaps.put("PK",70);
		countryMaps.put("PT",71);
		countryMaps.put("PY",72);
		countryMaps.put("RO",73);
		countryMaps.put("RU",74);
		countryMaps.put("RW",75);
		countryMaps.put("SA",76);
		countryMaps.put("SC",77);
		countryMaps.put("SD",78);
		countryMaps.put("SE",79);
		countryMaps.put("SG",80);
		countryMaps.put("SV",81);
		countryMaps.put("SY",82);
		countryMaps.put("TL",83);
		countryMaps.put("TO",84);
		countryMaps.put("TR",85);
		countryMaps.put("TW",86);
		countryMaps.put("UA",87);
		countryMaps.put("UG",88);
		countryMaps.put("UK",89);
		countryMaps.put("US",90);
		countryMaps.put("UY",91);
		countryMaps.put("UZ",92);
		countryMaps.put("VE",93);
		countryMaps.put("VU",94);
		countryMaps.put("YE",95);
		
		// Turns a missing key into 0, so callers never receive null.
		if(countryMaps.get(countryCode) == null){
			return 0;
		}else{
			return countryMaps.get(countryCode);
		}
    }
    /**
     * Builds a fresh list on each call. With ifWithCategories false, it returns the 95 countries
     * ordered by their two-letter codes. With true, it adds a 常用國家 header and eight countries that
     * reappear later in their letter groups, plus one header before each of the 21 letter groups.
     * That gives 1 + 8 + 21 + 95 = 125 rows, whose positions no longer match getCountryIndex.
     */
    public static List<Country> buildCountryList(boolean ifWithCategories) {
        List<Country> list = new ArrayList<Country>();

        if (ifWithCategories) {
            // The leading group repeats TW, HK, CN, SG, JP, US, ML and VU, so a front-to-back
            // search by code finds the leading copy first.
            list.add(new Country("", "常用國家", "", "", CountryType.CATEGORY));

            // TW, HK and CN use the six-argument constructor so their lengths are set; the other
            // five in this group keep 0.
            list.add(new Country("TW", "台灣", "+886", "09", 10, CountryType.COUNTRY));
            list.add(new Country("HK", "香港", "+852", "", 8, CountryType.COUNTRY));
            list.add(new Country("CN", "中國", "+86", "1", 11, CountryType.COUNTRY));
            list.add(new Country("SG", "新加坡", "+65", "", CountryType.COUNTRY));
            list.add(new Country("JP", "日本", "+81", "", CountryType.COUNTRY));
            list.add(new Country("US", "美國", "+1", "", CountryType.COUNTRY));
            list.add(new Country("ML", "馬來西亞", "+60", "", CountryType.COUNTRY));
            list.add(new Country("VU", "越南", "+84", "", CountryType.COUNTRY));
        }

        // Each letter header is added only in category mode, while the countries after it are
        // added in both modes. A country added to a group shifts every later position, so the
        // getCountryIndex numbers after it have to shift as well.
        if (ifWithCategories)
            list.add(new Country("", "A", "", "", CountryType.CATEGORY));
        list.add(new Country("AE", "阿拉伯聯合大公國", "+971", "", CountryType.COUNTRY));
        list.add(new Country("AF", "阿富汗", "+93", "", CountryType.COUNTRY));
        list.add(new Country("AG", "安地瓜", "+1268", "", CountryType.COUNTRY));
        list.add(new Country("AI", "安圭拉", "+1264", "", CountryType.COUNTRY));
        list.add(new Country("AR", "阿根廷", "+54", "", CountryType.COUNTRY));
        list.add(new Country("AT", "奧地利", "+43", "", CountryType.COUNTRY));
        list.add(new Country("AU", "澳大利亞", "+61", "", CountryType.COUNTRY));
        list.add(new Country("AW", "阿魯巴", "+297", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "B", "", "", CountryType.CATEGORY));
        list.add(new Country("BD", "孟加拉", "+880", "", CountryType.COUNTRY));
        list.add(new Country("BE", "比利時", "+32", "", CountryType.COUNTRY));
        list.add(new Country("BH", "巴林", "+973", "", CountryType.COUNTRY));
        list.add(new Country("BM", "百慕達", "+1441", "", CountryType.COUNTRY));
        list.add(new Country("BO", "玻利維亞", "+591", "", CountryType.COUNTRY));
        list.add(new Country("BR", "巴西", "+55", "", CountryType.COUNTRY));
        list.add(new Country("BT", "不丹", "+975", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "C", "", "", CountryType.CATEGORY));
        list.add(new Country("CA", "加拿大", "+1", "", CountryType.COUNTRY));
        list.add(new Country("CG", "剛果共和國", "+242", "", CountryType.COUNTRY));
        list.add(new Country("CH", "瑞士", "+41", "", CountryType.COUNTRY));
        list.add(new Country("CM", "喀麥隆", "+237", "", CountryType.COUNTRY));
        // Repeats the leading-group CN entry field for field, so both rows give the same dial
        // code, prefix and length.
        list.add(new Country("CN", "中國", "+86", "1", 11, CountryType.COUNTRY));
        list.add(new Country("CO", "哥倫比亞", "+57", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "D", "", "", CountryType.CATEGORY));
        list.add(new Country("DE", "德國", "+49", "", CountryType.COUNTRY));
        list.add(new Country("DK", "丹麥", "+45", "", CountryType.COUNTRY));
        list.add(new Country("DO", "多明尼加", "+1809", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "E", "", "", CountryType.CATEGORY));
        list.add(new Country("EG", "埃及", "+20", "", CountryType.COUNTRY));
        list.add(new Country("ES", "西班牙", "+34", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "F", "", "", CountryType.CATEGORY));
        list.add(new Country("FI", "芬蘭", "+358", "", CountryType.COUNTRY));
        list.add(new Country("FJ", "斐濟", "+679", "", CountryType.COUNTRY));
        list.add(new Country("FR", "法國", "+33", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "G", "", "", CountryType.CATEGORY));
        list.add(new Country("GD", "格瑞那達", "+1473", "", CountryType.COUNTRY));
        list.add(new Country("GE", "喬治亞", "+995", "", CountryType.COUNTRY));
        list.add(new Country("GH", "迦納", "+233", "", CountryType.COUNTRY));
        list.add(new Country("GR", "希臘", "+30", "", CountryType.COUNTRY));
        list.add(new Country("GT", "瓜地馬拉", "+502", "", CountryType.COUNTRY));
        list.add(new Country("GY", "蓋亞那", "+592", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "H", "", "", CountryType.CATEGORY));
        list.add(new Country("HK", "香港", "+852", "", 8, CountryType.COUNTRY));
        list.add(new Country("HN", "宏都拉斯", "+504", "", CountryType.COUNTRY));
        list.add(new Country("HT", "海地", "+509", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "I", "", "", CountryType.CATEGORY));
        list.add(new Country("ID", "印尼", "+62", "", CountryType.COUNTRY));
        list.add(new Country("IE", "愛爾蘭", "+353", "", CountryType.COUNTRY));
        list.add(new Country("IN", "印度", "+91", "", CountryType.COUNTRY));
        list.add(new Country("IQ", "伊拉克", "+964", "", CountryType.COUNTRY));
        list.add(new Country("IS", "冰島", "+354", "", CountryType.COUNTRY));
        list.add(new Country("IT", "義大利", "+39", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "J", "", "", CountryType.CATEGORY));
        list.add(new Country("JM", "牙買加", "+1876", "", CountryType.COUNTRY));
        list.add(new Country("JO", "約旦", "+962", "", CountryType.COUNTRY));
        list.add(new Country("JP", "日本", "+81", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "K", "", "", CountryType.CATEGORY));
        list.add(new Country("KE", "肯亞", "+254", "", CountryType.COUNTRY));
        list.add(new Country("KH", "柬埔寨", "+855", "", CountryType.COUNTRY));
        list.add(new Country("KP", "韓國", "+82", "", CountryType.COUNTRY));
        list.add(new Country("KW", "科威特", "+965", "", CountryType.COUNTRY));
        list.add(new Country("KZ", "哈薩克", "+7", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "L", "", "", CountryType.CATEGORY));
        list.add(new Country("LC", "聖盧西亞", "+1758", "", CountryType.COUNTRY));
        list.add(new Country("LK", "斯里蘭卡", "+94", "", CountryType.COUNTRY));
        list.add(new Country("LU", "盧森堡", "+352", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "M", "", "", CountryType.CATEGORY));
        list.add(new Country("MA", "摩洛哥", "+212", "", CountryType.COUNTRY));
        list.add(new Country("MG", "馬達加斯加", "+261", "", CountryType.COUNTRY));
        list.add(new Country("MK", "馬其頓", "+389", "", CountryType.COUNTRY));
        list.add(new Country("ML", "馬來西亞", "+60", "", CountryType.COUNTRY));
        list.add(new Country("MO", "澳門", "+853", "", CountryType.COUNTRY));
        list.add(new Country("MV", "馬爾地夫", "+960", "", CountryType.COUNTRY));
        list.add(new Country("MX", "墨西哥", "+52", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "N", "", "", CountryType.CATEGORY));
        list.add(new Country("NG", "奈及利亞", "+234", "", CountryType.COUNTRY));
        list.add(new Country("NI", "尼加拉瓜", "+505", "", CountryType.COUNTRY));
        list.add(new Country("NO", "挪威", "+47", "", CountryType.COUNTRY));
        list.add(new Country("NR", "諾魯", "+674", "", CountryType.COUNTRY));
        list.add(new Country("NZ", "紐西蘭", "+64", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "P", "", "", CountryType.CATEGORY));
        list.add(new Country("PA", "巴拿馬", "+507", "", CountryType.COUNTRY));
        list.add(new Country("PG", "巴布亞紐幾內亞", "+675", "", CountryType.COUNTRY));
        list.add(new Country("PK", "巴基斯坦", "+92", "", CountryType.COUNTRY));
        list.add(new Country("PT", "葡萄牙", "+351", "", CountryType.COUNTRY));
        list.add(new Country("PY", "巴拉圭", "+595", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "R", "", "", CountryType.CATEGORY));
        list.add(new Country("RO", "羅馬尼亞", "+40", "", CountryType.COUNTRY));
        list.add(new Country("RU", "俄羅斯", "+7", "", CountryType.COUNTRY));
        list.add(new Country("RW", "盧旺達", "+250", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "S", "", "", CountryType.CATEGORY));
        list.add(new Country("SA", "沙烏地阿拉伯", "+966", "", CountryType.COUNTRY));
        list.add(new Country("SC", "塞席爾", "+248", "", CountryType.COUNTRY));
        list.add(new Country("SD", "蘇丹", "+249", "", CountryType.COUNTRY));
        list.add(new Country("SE", "瑞典", "+46", "", CountryType.COUNTRY));
        list.add(new Country("SG", "新加坡", "+65", "", CountryType.COUNTRY));
        list.add(new Country("SV", "薩爾瓦多", "+503", "", CountryType.COUNTRY));
        list.add(new Country("SY", "敘利亞", "+963", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "T", "", "", CountryType.CATEGORY));
        list.add(new Country("TL", "泰國", "+66", "", CountryType.COUNTRY));
        list.add(new Country("TO", "湯加群島", "+676", "", CountryType.COUNTRY));
        list.add(new Country("TR", "土耳其", "+90", "", CountryType.COUNTRY));
        // TW appears here and again in the leading group; getCountryIndex reports 86, its place
        // among the letter groups.
        list.add(new Country("TW", "台灣", "+886", "09", 10, CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "U", "", "", CountryType.CATEGORY));
        list.add(new Country("UA", "烏克蘭", "+380", "", CountryType.COUNTRY));
        list.add(new Country("UG", "烏干達", "+256", "", CountryType.COUNTRY));
        list.add(new Country("UK", "英國", "+44", "", CountryType.COUNTRY));
        list.add(new Country("US", "美國", "+1", "", CountryType.COUNTRY));
        list.add(new Country("UY", "烏拉圭", "+598", "", CountryType.COUNTRY));
        list.add(new Country("UZ", "烏茲別克", "+998", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "V", "", "", CountryType.CATEGORY));
        list.add(new Country("VE", "委內瑞拉", "+58", "", CountryType.COUNTRY));
        list.add(new Country("VU", "越南", "+84", "", CountryType.COUNTRY));

        if (ifWithCategories)
            list.add(new Country("", "Y", "", "", CountryType.CATEGORY));
        list.add(new Country("YE", "葉門", "+967", "", CountryType.COUNTRY));

        // A new ArrayList on every call, so changing it does not affect later calls.
        return list;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * 0 means no length was supplied for this country.
     */
    public int getDigitLength() {
        return digitLength;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDialPrefix() {
        return dialPrefix;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * CATEGORY rows are headers with empty codes; COUNTRY rows are selectable entries.
     */
    public enum CountryType {
        CATEGORY, COUNTRY
    }

    public CountryType getType() {
        return type;
    }

}
