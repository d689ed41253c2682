/*
 * Scratch program that prints sample output to the console: two formatted timestamps, an enum code
 * lookup, a case-insensitive string sort and the pieces of a split. The nested enum Ad pairs
 * command names with integer codes and offers a reverse lookup from code to constant.
 */
package com.alsaren.test;

import com.alsaren.util.StringUtils;

import java.util.Arrays;
import java.util.Comparator;

public class EnumTest {

    // @formatter:off
    public enum Ad{
        /**
         * Codes are grouped in blocks of one hundred per feature area, such as contacts from 100,
         * messages from 200 and video from 1000, with the smallest codes used for device
         * connection.
         */
        kCommandTypeUnknow(0),
        kCommandTypeDeviceAddedOrRemoved(1),
        kCommandTypeRefreshAndroidDevice(2),
        kCommandTypeConnectToDevice(3),
        kCommandTypeCommunicate(4),

        kCommandTypeGetContactList(100),
        kCommandTypeGetContactCount(101),
        kCommandTypeGetContactGroup(102),
        kCommandTypeGetContactsOfOneGroup(103),
        kCommandTypeGetContactOfFavorite(104),
        kCommandTypeDoContactDelete(105),
        kCommandTypeDoModifyContact(106),
        kCommandTypeGetContactTypelabel(107),


        kCommandTypeGetMessageConversationCount(200),
        kCommandTypeGetMessageConversationList(201),
        kCommandTypeGetMessageChatList(202),

        kCommandTypeGetBasicInfo(300),
        kCommandTypeGetStorageInfo(301),
        kCommandTypeGetPowerInfo(302),
        kCommandTypeGetMusicCountAndSize(303),

        kCommandTypeGetImageCountAndSize(400),
        kCommandTypeGetImageList(401),
        kCommandTypeDoImageDelete(402),
        kCommandTypeDoImageUpdate(403),
        kCommandTypeDoImageSave(404),

        kCommandTypeGetAppCount(500),
        kCommandTypeGetAppList(501),
        kCommandTypeGetAppInfo(502),

        kCommandTypeCancel(600),

        kCommandTypeFileUpload(700),
        kCommandTypeFileDownload(701),
        kCommandTypeApkInstall(800),
        kCommandTypeApkUninstall(801),

        kCommandTypeGetBookCountAndSize(900),
        kCommandTypeGetBookList(901),
        kCommandTypeDoDeleteBook(902),
        kCommandTypeDoBookSave(903),

        kCommandTypeGetVideoCountAndSize(1000),
        kCommandTypeGetVideoList(1001),
        kCommandTypeDoVideoDelete(1002),
        kCommandTypeDoVideoSave(1003),
        kCommandTypeDoVideoUpdate(1004),

        /**
         * Sentinel returned by valueOf(int) for any code with no matching constant.
         */
        kCommandTypeNothing(-1);


        // @formatter:on

        public int code;

        Ad(int code) {
            this.code = code;
        }


        /**
         * Overloads the generated valueOf(String) with a linear scan over values(). The first
         * constant whose code matches wins, so 700 gives kCommandTypeFileUpload and 5 gives
         * kCommandTypeNothing. Because the fallback has code -1, valueOf(-1) returns it as well.
         */
        public static Ad valueOf(int code)
        {
            for(Ad c : Ad.values())
                if(c.code == code)
                    return c;
            return kCommandTypeNothing;
        }

    }






    public static void main(String[] args) {

        String d = StringUtils.getDateFormatted(1450925138532L);
        System.out.println(d);


        d = StringUtils.getDateFormatted(1450927096477L);
        System.out.println(d);

        System.out.println("kCommandTypeDeviceAddedOrRemoved: " + Ad.kCommandTypeDeviceAddedOrRemoved.code);

        // Printing an enum uses its name, so this shows "command: kCommandTypeFileUpload".
        Ad command = Ad.valueOf(700);
        System.out.println("command: " + command);
        
        testSortStringArray();

        String test = "\n\n";
        // A negative limit keeps trailing empty strings, so "\n\n" splits into three empty strings
        // and the loop prints "i:" three times; with the default limit the array would be empty.
        String[] testSs= test.split("\n",-1);
        for(int i = 0;i< testSs.length;i++)
        {
            System.out.println( "i:" + testSs[i]);
        }
    }


    public static void testSortStringArray() {
        String[] ima = { "asdfa","23423","Aasdfasdf","baba" };
        // compareToIgnoreCase compares lowercased characters, so the result is "23423",
        // "Aasdfasdf", "asdfa", "baba": digits sort before letters and "aa" precedes "as".
        Arrays.sort(ima, new Comparator<String>()
        {
            @Override
            public int compare(String lhs, String rhs)
            {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        // The bound of 4 matches the array's fixed length.
        for(int i = 0;i< 4;i++){
            System.out.println(ima[i]);
        }
    }
}
