/*
 * Vietnamese text helpers: mapping single accented letters to plain Latin base letters through a
 * fixed lookup string, removing combining marks from whole strings by Unicode normalization, and
 * sorting contacts by name. The letter arrays are joined in a fixed order, so each index range in
 * accentedChars stands for one base letter. toBaseLetter depends on that order, and
 * toBaseLetterKeepCase wraps it to handle capitals.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import com.gardanix.desktoplauncher.computerlauncher.my_model.model_contact.ContactsModels;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

public class VietnameseUtils {
    private static char[] aVowels = {
            'à', 'á', 'ạ', 'ả', 'ã',
            'â', 'ầ', 'ấ', 'ậ', 'ẩ', 'ẫ',
            'ă', 'ằ', 'ắ', 'ặ', 'ẳ', 'ẵ'
    };
    private static char[] eVowels = {
            'ê', 'ề', 'ế', 'ệ', 'ể', 'ễ',
            'è', 'é', 'ẹ', 'ẻ', 'ẽ'
    };
    /**
     * The space after đ sits at index 67, but toBaseLetter returns a space before it searches the
     * table.
     */
    private static char[] dStrokeChars = {
            'đ', ' '
    };

    private static char[] iVowels = {
            'ì', 'í', 'ị', 'ỉ', 'ĩ'
    };
    private static char[] oVowels = {
            'ò', 'ó', 'ọ', 'ỏ', 'õ',
            'ô', 'ồ', 'ố', 'ộ', 'ổ', 'ỗ',
            'ơ', 'ờ', 'ớ', 'ợ', 'ở', 'ỡ'
    };
    private static char[] uVowels = {
            'ù', 'ú', 'ụ', 'ủ', 'ũ',
            'ư', 'ừ', 'ứ', 'ự', 'ử', 'ữ'
    };
    private static char[] yVowels = {
            'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ'
    };
    // Indices: a 0-16, e 17-27, i 28-32, o 33-49, u 50-60, y 61-65, đ 66, space 67
    public static String
            accentedChars = String.valueOf(aVowels, 0, aVowels.length)
            + String.valueOf(eVowels, 0, eVowels.length)
            + String.valueOf(iVowels, 0, iVowels.length)
            + String.valueOf(oVowels, 0, oVowels.length)
            + String.valueOf(uVowels, 0, uVowels.length)
            + String.valueOf(yVowels, 0, yVowels.length)
            + String.valueOf(dStrokeChars, 0, dStrokeChars.length);

    /**
     * Searches accentedChars one character at a time and turns the match index into a base letter.
     * For example, 'ệ' is found at index 20, which falls in 17-27, so the result is 'e'. The table
     * holds only lowercase letters, so capitals come back unchanged.
     */
    public static char toBaseLetter(char c) {
        int i;

        if (c == ' ') {
            return ' ';
        }
        for (i = 0; i < accentedChars.length(); i++) {
            if (accentedChars.charAt(i) == c) {
                break;
            }
        }
        // A letter that is not in the table leaves i at 68, the table length, so the character is
        // returned as it is.
        if (i < 0 || i > 67) {
            return c;
        }
        if (i == 66) {
            return 'd';
        }
        if (i >= 0 && i <= 16) {
            return 'a';
        }
        if (i >= 17 && i <= 27) {
            return 'e';
        }
        if (i >= 28 && i <= 32) {
            return 'i';
        }
        if (i >= 33 && i <= 49) {
            return 'o';
        }
        if (i >= 50 && i <= 60) {
            return 'u';
        }
        if (i >= 61 && i <= 65) {
            return 'y';
        }
        return c;
    }
    /**
     * NFD splits an accented letter into its base letter plus combining marks, and the regex
     * removes those marks, so "Việt" becomes "Viet". 'đ' does not split this way, so it stays.
     */
    public static String stripDiacritics(String str) {

        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(str).replaceAll("");
    }
    /**
     * Sorts the list in place. Names that differ only in case are compared as written, so "Ann"
     * comes before "ann" because 'A' is 65 and 'a' is 97. Other names are compared in uppercase,
     * so "anna" comes before "Bob". Comparison uses UTF-16 code values, so names that start with
     * an accented letter sort after Z.
     */
    public static void sortContacts(ArrayList<ContactsModels> contactsModels) {
        Collections.sort(contactsModels, new Comparator() {
            public int compareContacts( ContactsModels o1, ContactsModels o2) {
                String str1;
                String str2;
                if (o1.getName().equalsIgnoreCase(o2.getName())) {
                    str1 = o1.getName();
                    str2 = o2.getName();
                } else {
                    str1 = o1.getName().toUpperCase();
                    str2 = o2.getName().toUpperCase();
                }
                return str1.compareTo(str2);
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareContacts((ContactsModels) o1, (ContactsModels) o2);
            }
        });
    }

    /**
     * Lowercases a capital, maps it to its base letter, then restores the case, so 'Ấ' becomes
     * 'ấ', found at index 7, and the result is "A". The result is returned as a String.
     */
    public static String toBaseLetterKeepCase(char c) {
        boolean upperCase;
        if (Character.isUpperCase(c)) {
            upperCase = true;
            c = Character.toLowerCase(c);
        } else {
            upperCase = false;
        }
        char baseLetter = toBaseLetter(c);
        if (upperCase) {
            return String.valueOf(Character.toUpperCase(baseLetter));
        }
        return String.valueOf(baseLetter);
    }

}
