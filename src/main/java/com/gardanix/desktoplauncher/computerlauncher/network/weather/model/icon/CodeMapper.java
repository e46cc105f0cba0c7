package com.gardanix.desktoplauncher.computerlauncher.network.weather.model.icon;

public class CodeMapper {
    public static String[] table = new String[40];

    // Maps a weather condition code to the character shown for it; null for unknown codes.
    public static String lookupChar(String code) {
        // Codes match as exact strings only, so "05" or " 5" return null. A null code throws
        // NullPointerException from the string switch. Known codes run from "0" to "47". Many codes
        // share a character, for example "5", "6", "7", "10" and "18" all give "U", so a character
        // cannot be mapped back to one code.
        switch (code) {
            case "0":
                return ":";
            case "1":
                return "P";
            case "3":
                return "Q";
            case "4":
                return "P";
            case "5":
                return "U";
            case "6":
                return "U";
            case "7":
                return "U";
            case "8":
                return "G";
            case "9":
                return "F";
            case "10":
                return "U";
            case "11":
                return "K";
            case "12":
                return "K";
            case "13":
                return "I";
            case "14":
                return "M";
            case "15":
                return "W";
            case "16":
                return "I";
            case "17":
                return "5";
            case "18":
                return "U";
            case "19":
                return ":";
            case "2":
                return ":";
            case "20":
                return "B";
            case "21":
                return "C";
            case "22":
                return "Z";
            case "23":
                return "E";
            case "24":
                return ",";
            case "25":
                return "\"";
            case "26":
                return "A";
            case "27":
                return "3";
            case "28":
                return "a";
            case "29":
                return "3";
            case "30":
                return "A";
            case "31":
                return "6";
            case "32":
                return "1";
            case "33":
                return "6";
            case "34":
                return "1";
            case "35":
                return "f";
            case "36":
                return "'";
            case "37":
                return "Q";
            case "38":
                return "Q";
            case "39":
                return "Q";
            case "40":
                return "K";
            case "41":
                return "W";
            case "42":
                return "M";
            case "43":
                return "W";
            case "44":
                return "2";
            case "45":
                return "Q";
            case "46":
                return "M";
            case "47":
                return "S";
        }
        return null;
    }
}
