/*
 * Reads every phone row of the device's contacts through the ContentResolver and turns each row
 * into a ContactsEntity. Each entity holds the name, a normalized number, the name in upper-case
 * pinyin and an index letter. The Phone table has one row per number, so a contact with several
 * numbers gives several entities. getPinyin converts the name character by character with
 * pinyin4j.
 */
package com.prinedor.util;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.prinedor.data.entity.ContactsEntity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts with a number: name, number, the name's pinyin and its first letter.
 */
public class RawContactsUtil {

    public static List<ContactsEntity> getContactsData() {
        List<ContactsEntity> list = new ArrayList<>();
        // Only the name and number columns are requested, in that order, and getString(0) and
        // getString(1) below depend on it. There is no selection or sort order. Without the
        // contacts permission the query throws SecurityException.
        Cursor cursor = UIUtils.getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor gives an empty list instead of an error.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // A null name or number becomes an empty string. For example, "+86 138-1234-5678"
                // loses its non-digits to become 8613812345678 and then loses the 86, giving
                // 13812345678. The prefix is stripped only when exactly a 1 and ten more digits
                // follow it, so 8612345 keeps it.
                ContactsEntity entity = new ContactsEntity();
                String name = cursor.getString(0) == null ? "" : cursor.getString(0);
                entity.setName(name);
                // In the form a call arrives in: digits only, without the country code 86.
                entity.setPhone(cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("\\D", "").replaceFirst("^(00)?86(?=1\\d{10}$)", ""));
                entity.setPinyin(getPinyin(name));
                // An empty pinyin (from an empty name) or a first character outside A to Z indexes
                // under "#". For example, "anna" gives ANNA and the letter A, while "123" gives
                // "#".
                String first = entity.getPinyin().isEmpty() ? "#" : entity.getPinyin().substring(0, 1);
                entity.setHanderWord(first.matches("[A-Z]") ? first : "#");
                list.add(entity);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * The upper-case pinyin of the Chinese characters, other characters as they are.
     */
    public static String getPinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyin = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for characters that are not Chinese, and those are kept as
                // they are, upper-cased. Of several readings only the first is used.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The exception is only printed, and the character falls back to itself.
                e.printStackTrace();
            }
            pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toUpperCase(c)));
        }
        return pinyin.toString();
    }
}
