/*
 * Draws text from a shared char array with a bitmap font, where each glyph is cut from one wide
 * image by clipping to its offset and width. drawText scans the text for tags enclosed in 0xe7
 * characters. Some tags switch the layout direction, and others hand a run of text to layoutLine.
 * layoutLine wraps words on 0xf3 separators and 0xe6 breaks, draws inline icons through
 * processTag, and passes each finished line to drawSegment, which draws it one glyph at a time
 * with drawChar. The static text array, imageIndex and the font fields are shared by all these
 * calls. A null Graphics lays the text out without drawing anything, yet still yields the scroll
 * state.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer
{
    /**
     * Holds two entries per character code: at ch*2 the glyph's x offset inside fontImage, and at
     * ch*2+1 its drawn width. Every lookup for codes 0 to 255 reads this table, and loadFont
     * replaces it for sheets 1, 2 and 3.
     */
    public int[] glyphMetrics = new int[]
    {
        3, 24, 28, 25, 54, 15, 70, 16, 87, 24, 112, 25, 138, 15, 154, 16, 171, 15, 187, 15,
        203, 15, 219, 15,235, 12, 248, 12, 261, 10, 272, 8, 281, 11, 293, 12, 306, 10, 317,
        8, 326, 16, 343, 18, 362,  6, 369,  7, 377, 14, 392, 16, 409,  7, 417, 8, 426, 17,
        444, 19, 464,  7, 472,  8, 481, 10, 492, 11, 504, 10, 515, 13, 529, 13, 543, 12, 556,
        14, 571, 12, 584, 14, 599, 11, 611, 14, 626, 12, 639, 14, 654, 11, 666, 14, 681, 13,
        695, 13, 709, 11, 721, 15, 737, 21, 759, 23, 783, 12, 796, 14, 811, 22, 834, 22, 857,
        13, 871, 13, 885, 17, 903, 15, 919,  6, 926, 17, 944, 18, 963,  5, 969, 6, 976, 14,
        991, 15,1007,  5,1013,  5,1019,  5,1025, 6,1032,  5,1038, 9,1048, 17,1066, 17,1084, 6,
        1091,  7,1099, 14,1114, 15,1130,  5,1136,  7,1144,  8,1153, 10,1164, 12,1177, 11,
        1189, 19,1209, 22,1232, 10,1243, 12,1256, 19,1276, 22,1299,  9,1309, 12,1322, 17,1340,
        6,1347,  7,1355,  8,1364,  9, 1374,  8,1383, 10,1394,  8,1403, 11,1415,  8,1424, 11,
        1436, 16,1453, 15,1469, 6,1476, 6,1483,  9,1493,  8,1502, 10, 1513,  8,1522, 10,1533,
        8,1542,  9,1552, 16,1569, 15,1585, 16,1602, 18,1621, 13,1635, 12,1648, 17,1666, 18,
        1685,  9,1695,  8,1704, 15,1720, 13,1734, 23,1758, 18,1777, 19,1797, 13,1811, 19,1831,
        14,1846, 12,1859, 14,1874, 18,1893, 16,1910, 25,1936, 16,1953, 15,1969, 16,1986, 12,
        1999, 14,2014, 12,2027, 14,2042, 12,2055,  9,2065, 13,2079, 15,2095,  7,2103,  8,2112,
        13,2126,  8,2135, 21,2157, 14,2172, 13,2186, 14,2201, 14,2216, 11,2228, 10,2239,  8,2248,
        15,2264, 13,2278, 19,2298, 14,2313, 13,2327, 12,2340, 15,2356, 14, 2371, 15, 2387, 15,
        2403, 14,2418, 15,2434, 14,2449, 15,2465, 15,2481, 14,2496, 11,2508, 11,2520, 11, 2532,
        11,2544, 11,2556, 11, 2568, 11, 2580, 10, 2591, 11, 2603, 11,2615,  6, 2622,  5, 2628,
        18, 2647, 12, 2660, 13, 2674, 12, 2687, 17, 2705, 11, 2717,  6, 2724,  7, 2732, 11,
        2744, 13, 2758, 12, 2771, 11, 2783,  7, 2791, 14, 2806, 12, 2819,  7, 2827, 14, 2842,
        24, 2867,  5, 2873,  5, 2879,  7, 2887, 17, 2905, 18, 2924,  5, 2930,  7, 2938,
        7, 2946, 13, 2960, 12, 2973, 18, 2992, 20, 3013, 20, 3034, 12, 3047, 22, 3070, 22, 3093,
        22, 3116, 18, 3135, 18, 3154, 22, 3177, 23, 3201, 19, 3221, 31, 3253, 31, 3285, 18, 3304,
        5, 3310, 16, 3327, 18, 3346, 10, 3357, 18, 3376,  8, 3385, 15, 3401, 15, 3417, 16, 3434,
        6, 3441,  5, 3447,  5, 3453,  6, 3460,  5, 3466,  5, 3472,  5, 3478,  5, 3484,  5, 3490,  5,
        3496, 5, 3502, 5, 3508, 5, 3514, 5
    };
    public Image   fontImage = null;
    /**
     * This is the pixel colour that setKeyColor replaces; loadFont resets it whenever a new sheet
     * loads, so it matches the freshly loaded image.
     */
    public int keyColor = 0xFF000000;
    /**
     * It is static, so every TextRenderer shares it; drawText keeps the previous array when passed
     * null, and all parsing methods index into it.
     */
    public static char[] text;
    /**
     * Points to the next icons entry used by an image tag. Each drawText resets it to 0 and each
     * drawn icon advances it by one, so icons must be ordered as their tags appear in the text.
     */
    public int imageIndex = 0;
    public Image[] icons;
    
    /**
     * Any failure to load the default sheet is swallowed, leaving fontImage null until loadFont
     * succeeds.
     */
    public TextRenderer()
    {
        try
    {
    this.loadDefaultFont();
    } catch (Exception e){}
    }
    
    private void loadDefaultFont()
    {
        try{this.fontImage = Image.createImage("/NTLfonts/1.png");}catch(Exception e){}
    }
    
    /**
     * keyColor is reset only when the image loads, but glyphMetrics is replaced for ids 1 to 3
     * either way, and any other id keeps the current table.
     */
    public final void loadFont(int id)
    {
        try{fontImage = Image.createImage("/NTLfonts/" + id + ".png"); keyColor = 0xFF000000;} catch(IOException e){e.printStackTrace();}
        if(id == 1)
            glyphMetrics = new int[]
            { 
        4, 24, 29, 25, 55, 15, 71, 16, 88, 24, 113, 25, 139, 15, 155, 16, 172, 15, 188, 15,
        204, 15, 220, 15, 236, 12, 249, 12, 262, 10, 273, 8, 282, 11, 294, 12, 307, 10, 318,
        8, 327, 16, 344, 18, 363,  6, 370,  7, 378, 14, 393, 16, 410,  7, 418, 8, 427, 17,
        445, 19, 465,  7, 473,  8, 482, 10, 493, 11, 505, 10, 516, 13, 530, 13, 544, 12, 557,
        14, 572, 12, 585, 14, 600, 11, 612, 14, 627, 12, 640, 14, 655, 11, 667, 14, 682, 13,
        696, 13, 710, 11, 722, 15, 738, 21, 760, 23, 784, 12, 797, 14, 812, 22, 835, 22, 858,
        13, 872, 13, 886, 17, 904, 15, 920,  6, 927, 17, 945, 18, 964,  5, 970, 6, 977, 14,
        992, 15,1008,  5,1014,  5,1020,  5,1026, 6,1033,  5,1039, 9,1049, 17,1067, 17,1085, 6,
        1092,  7,1100, 14,1115, 15,1131,  5,1137,  7,1145,  8,1154, 10,1165, 12,1178, 11,
        1190, 19,1210, 22,1233, 10,1244, 12,1257, 19,1277, 22,1300,  9,1310, 12,1323, 17,1341,
        6,1348,  7,1356,  8,1365,  9, 1375,  8,1384, 10,1395,  8,1404, 11,1416,  8,1425, 11,
        1437, 16,1454, 15,1470, 6,1477, 6,1484, 12,1497,  9,1507, 9,1517, 9,1527, 9,1537, 9,1547, 9,1557, 19,1577, 20,1598, 20,1619, 21,1641, 19,1661, 18,1680, 22,1703, 20,1724, 9,1734, 15,1750, 19,1770, 16,1787, 23,1811, 21,1833, 22,1856, 19,1876, 22,1899, 21,1921, 19,1941, 18,1960, 20,1981, 20,2002, 26,2029, 19,2049, 20,2070, 17,2088, 16,2105, 16,2122, 15,2138, 16,2155, 16,2172, 9,2182, 16,2199, 16,2216, 7,2224, 7,2232, 15,2248, 7,2256, 24,2281, 16,2298, 16,2315, 16,2332, 16,2349, 10,2360, 15,2376, 8,2385, 16,2402, 15,2418, 21,2440, 14,2455, 15,2471, 14,2486, 11,2498, 11,2510, 11,2522, 11,2534, 11,2546, 11,2558, 11,2570, 11,2582, 10,2593, 11,2605, 11,2617, 11,2629, 11,2641, 11,2653, 11,2665, 11,2677, 11,2689, 10,2700, 11,2712, 11,2724, 5,2730, 11,2742, 16,2759, 16,2776, 13,2790, 14,2805, 19,2825, 12,2838, 7,2846, 6,2853, 12,2866, 16,2883, 11,2895, 12,2908, 7,2916, 8,2925, 16,2942, 7,2950, 9,2960, 29,2990, 5,2996, 5,3002, 8,3011, 17,3029, 17,3047, 5,3053, 7,3061, 7,3069, 13,3083, 13,3097, 17,3115, 21,3137, 21,3159, 16,3176, 24,3201, 24,3226, 23,3250, 18,3269, 18,3288, 22,3311, 23,3335, 19,3355, 31,3387, 31,3419, 18,3438, 5,3444, 16,3461, 18,3480, 10,3491, 18,3510, 8,3519, 16,3536, 14,3551, 16,3568, 6,3575, 5,3581, 5,3587, 6,3594, 5,3600, 5,3606, 5,3612, 5,3618, 5,3624, 5,3630, 5,3636, 5,3642, 5,3648, 5
            };
        if(id == 2)
            glyphMetrics = new int[]
            { 
        3, 19, 23, 19, 43, 11, 55, 13, 69, 18, 88, 20, 109, 11, 121, 12, 134, 11, 146, 12, 159, 11, 171, 12, 184,  9, 194,  8, 203,  8, 212,  6, 219,  8, 228,  9, 238,  8, 247,    5, 253,  13, 267, 14, 282,  4, 287,  5, 293,  11, 305, 12, 318,  5, 324,  6, 331,  13, 345, 14, 360,  5, 366, 6, 373,  8, 382, 8, 391, 8, 400,  9, 410, 11, 422,  8, 431,  11, 443,  9, 453, 10, 464,  9, 474, 10, 485, 10, 496, 10, 507,  9, 517, 10, 528, 10, 539, 10, 550,  8, 559, 11, 571, 17, 589, 17, 607,  9, 617, 11, 629, 17, 647, 17, 665, 9, 675, 11, 687, 12, 700, 12, 713, 4, 718, 13, 732, 14, 747,  3, 751,  5, 757, 11, 769, 11, 781,  3, 785,  4, 790,  3, 794,  4,  799,5, 805, 6, 812, 13, 826, 13, 840,  4,  845,  5, 851,  11, 863, 11, 875,  4,  880,  5, 886,  5, 892,  8, 901, 9, 911,  8, 920,  15, 936, 17, 954,  7, 962, 9, 972,  15, 988, 17, 1006,  7, 1014, 8, 1023,  14,1038,  4, 1043,  5, 1049,  6, 1056, 7, 1064,  6, 1071,  7, 1079,  6, 1086, 8,1095,  6,1102,   8,1111, 13, 1125, 11,1137, 4, 1142, 5,1148, 6, 1155, 6, 1162,7, 1170, 6, 1177, 7,1185,7, 1193,  7, 1201, 12, 1214, 11, 1226, 12, 1239, 14,  1254, 10, 1265,  9, 1275,  13,1289, 14, 1304, 6, 1311,  6, 1318,  12, 1331, 9, 1341, 18, 1360,  14,1375, 14, 1390, 10, 1401, 15, 1417, 10, 1428, 10, 1439, 10, 1450,  14,1465, 12, 1478,  19, 1498,  13, 1512, 11, 1524,  12, 1537, 10, 1548,  10,1559, 9, 1569, 11, 1581,  9, 1591,  6,  1598,  10, 1609,11,  1621,    6,  1628, 5, 1634,   10, 1645,   6, 1652,  16,   1669,    11,  1681, 10, 1692,   11,1704,10,  1715, 9, 1725,7, 1733,  6, 1740,  11, 1752,10,  1763, 15,  1779,10,  1790,10,  1801,9,  1811,11,  1823, 11, 1835,11, 1847,12,  1860, 11,  1872, 11, 1884, 11, 1896, 11, 1908,11,  1920, 11, 1932, 9,  1942, 8,  1951, 8, 1960, 8, 1969, 8, 1978, 8, 1987, 9, 1997,  8, 2006, 8, 2015, 8,  2024, 4, 2029, 4, 2034,13,  2048, 9, 2058, 10, 2069,9,  2079,13,  2093,8, 2102,5, 2108,5, 2114,8,  2123,10,  2134, 9, 2144, 9, 2154,5,  2160,10,  2171,9,  2181,5, 2187, 11, 2199, 18,   2218,    4,  2223,   3,  2227,   5,    2233,   14,  2248,    13, 2262,  4,   2267, 5, 2273,   5, 2279, 10, 2290, 10, 2301,13,  2315,16,  2332,15, 2348,9,  2358,  17,  2376, 17, 2394, 17, 2412,14,  2427,13, 2441,  17,  2459,18,  2478, 15,2494,24, 2519,  24, 2544,  14, 2559,4, 2564,12, 2577,13,  2591,8,  2600,13,  2614,6,  2621, 12, 2634,11, 2646,12, 2659, 5, 2665,4, 2670,5,2676, 4, 2681,4, 2686, 4,  2691, 5,  2697, 4,  2702, 4, 2707,5,   2713, 4, 2718, 4, 2723,    5,   2729, 4
            };
        if(id == 3)
            glyphMetrics = new int[]
            { 
        3, 22, 26, 22, 49, 15, 65, 15, 81, 22, 104, 22, 127, 15, 143, 16, 160, 10, 171, 10, 182, 11, 194, 10, 205, 11, 217, 11, 229,  9, 239,  8, 248, 11, 260, 11, 272, 9, 282, 8, 291, 16, 308, 16, 325,  7, 333,  7, 341, 14, 356, 13, 370,  9, 380, 8, 389, 16, 406, 16, 423,  9, 433,  8, 442,  10, 453, 12, 466, 8, 475,  10, 486, 11, 498, 11, 510, 10, 521, 11, 533, 10, 544, 11, 556, 10, 567, 11, 579, 11, 591, 10, 602, 10, 613, 11, 625, 11, 637, 10, 648, 10, 659, 22, 682, 22, 705, 14, 720, 16, 737, 22, 760, 22, 783, 14, 798, 15, 814, 13, 828, 13, 842, 6, 849, 16, 866, 17, 884, 6, 891, 7,  899, 13, 913, 14, 928, 5, 934, 6, 941, 6, 948, 5, 954, 6, 961, 9, 971, 16, 988, 16, 1005, 7, 1013, 7, 1021, 14, 1036, 13, 1050, 6, 1057, 7, 1065, 8, 1074, 12, 1087, 12, 1100, 9, 1110, 15, 1126, 18, 1145, 8, 1154, 10, 1165, 16, 1182, 17, 1200, 8, 1209, 10, 1220, 17, 1238, 7, 1246, 8, 1255, 8, 1264, 9, 1274, 9, 1284, 9, 1294, 10, 1305, 11, 1317, 10, 1328, 12, 1341, 12, 1354, 13, 1368, 6, 1375, 7, 1383, 9, 1393, 9, 1403, 9, 1413, 9, 1423, 9, 1433, 9, 1443, 9, 1453, 15, 1469, 14, 1484, 16, 1501, 16, 1518, 15, 1534, 13, 1548, 17, 1566, 16, 1583, 6, 1590, 11, 1602, 15, 1618, 12, 1631, 19, 1651, 16, 1668, 17, 1686, 14, 1701, 17, 1719, 16, 1736, 15, 1752, 13, 1766, 16, 1783, 15, 1799, 21, 1821, 14, 1836, 15, 1852, 14, 1867, 12, 1880, 12, 1893, 11, 1905, 13, 1919, 12, 1932, 6, 1939, 12, 1952, 13, 1966, 5, 1972, 5, 1978, 11, 1990, 5, 1996, 19, 2016, 12, 2029, 12, 2042, 13, 2056, 12, 2069, 7, 2077, 12, 2090, 6, 2097, 12, 2110, 11, 2122, 16, 2139, 11, 2151, 11, 2163, 11, 2175, 12, 2188, 12, 2201, 12, 2214, 12, 2227, 12, 2240, 12, 2253, 12, 2266, 12, 2279, 11, 2291, 12, 2304, 12, 2317, 12, 2330, 12, 2343, 12, 2356, 12, 2369, 12, 2382, 11, 2394, 12, 2407, 12, 2420, 12, 2433, 5, 2439, 8, 2448, 12, 2461, 13, 2475, 14, 2490, 10, 2501, 15, 2517, 7, 2525, 7, 2533, 7, 2541,  12, 2554, 12, 2567, 12, 2580, 12, 2593, 7, 2601, 6, 2608, 12, 2621, 10, 2632, 6,2639, 22,2662,  6,2669, 6,2676,  6, 2683, 13, 2697, 13, 2711,4, 2716,8, 2725,8,2734,10,2745,10,2756,13,2770,16,2787,16,2804,13,2818,18,2837,18,2856,19,2876,13,2890,14,2905,17,2923,18,2942,15,2958,23,2982,25,3008,13,3022,5,3028,12,3041,14,3056,8,3065,21,3087,9,3097, 10,3108, 10, 3119,11,3131,7,3139,4,3144,5,3150,2,3153,5,3159, 4,3164,4,3169,5,3175,4,3180,4,3185,5,3191,4,3196, 4,3201,5
            };
            
    }
    
    public final void setKeyColor(int color)
    {
        // An unchanged colour skips the work, which would otherwise copy and rebuild the whole
        // sheet.
        if(keyColor!=color)
        {
            // Copies every pixel as ARGB, swaps exact matches of keyColor for the new colour, and
            // rebuilds the image with alpha kept. Because keyColor then becomes the new colour,
            // pixels that already had that colour will also change on the next call.
            int[] rgb = new int[fontImage.getWidth()*fontImage.getHeight()];
            fontImage.getRGB(rgb,0,fontImage.getWidth(),0,0,fontImage.getWidth(),fontImage.getHeight());
            for(int i=0;i<rgb.length;i++)
                if(rgb[i]==keyColor)
                    rgb[i]=color;
            fontImage = Image.createRGBImage(rgb,fontImage.getWidth(),fontImage.getHeight(),true);
            keyColor = color;
        }
    }
    
    private int getCharWidth(int ch)
    {
        // Codes above 255 get a fixed width of 10, although drawChar draws nothing for them.
        if(ch>=0 && ch<=255)
            return glyphMetrics[ch*2+1];
        else
            return 10;
    }
    
    private int getLineHeight(int type)
    {
        // Every caller passes 0, so this gives the sheet height; any type outside 0 to 255 gives
        // 0.
        if(type>=0 && type<=255)
            return fontImage.getHeight();
        return 0;
    }
    
    /**
     * Expects text[start] to be the 0xe7 that opens a tag. Collects the name up to the next 0xe7,
     * space or end of text, and picks the first ViewState.tagNames entry that matches over their
     * common length, so an empty name matches entry 0. The returned index sits on the terminating
     * character, not after it.
     */
    private ViewState readTag(int start)
    {
        ViewState tagState = new ViewState();
        int i = start;
        StringBuffer sb = new StringBuffer();
        i++;
        while (i<text.length && text[i]!=0xe7 && text[i]!= ' ')	{ sb.append(text[i]); i++;	}
        for(int j=0;j<ViewState.tagNames.length;j++)
            if(startsWith(sb,ViewState.tagNames[j]))
            {
                tagState.current=j; break;
            }
        tagState.index = i;
        return tagState;
    }
    
    /**
     * clipX, topY and clipHeight receive the view's x, y and height from layoutLine. Kinds 0 and 1
     * only move the index past the terminator so the caller can end its run; kind 4 draws the next
     * icon; any other kind returns with the index on the terminator.
     */
    private ViewState processTag(Graphics graphics_, int layoutMode, int justification,
            int width, int topY, int clipX, int clipHeight, int curX, int curY,
            StringBuffer line, int start, boolean isRTL)
    {
        ViewState viewstate = readTag(start);
        int i = viewstate.index;

        switch (viewstate.current)
        {
          case 0:
          case 1:
              viewstate.index = i + 1;
              break;
          case 4:  // image
            i = i + 1;   //get past the E7
            // Pending text is drawn first and the icon goes one line below it; layoutLine discards
            // that line afterwards.
            if(line.length()>=1)
            {
                drawSegment(graphics_, line, layoutMode, justification, curX, curY, isRTL, clipX, topY, width, clipHeight);
                curY += getLineHeight(0);
            }
            // The image data ends at the next 0xe7, and afterwards i sits on that closing 0xe7,
            // which layoutLine steps over.
            StringBuffer data = readUntil(i, (char) 0xe7);
            i = i + (data.length()+1);
            TagTextParser t;
            t = new TagTextParser(data);
            // Empty alignment text falls to the centred default.
            if(t.authorText.length()==0) t.authorText="M";
            int montiStart;
            // 'L' places the icon one pixel in from the left edge, 'R' flush right, and anything
            // else centred; with x 0, width 240 and a 40-pixel icon this gives 1, 200 or 100.
            switch(t.authorText.charAt(0))
            {
                case 'L':   montiStart = clipX+1; break;
                case 'R':   montiStart = clipX+width - icons[imageIndex].getWidth(); break;
                default:    montiStart = clipX+(width/2 - icons[imageIndex].getWidth()/2); break;
            }
            if(graphics_ != null)
                graphics_.drawImage(icons[imageIndex], montiStart, curY, Graphics.LEFT | Graphics.TOP);
            // Text after the icon resumes at the edge that suits the layout mode, one pixel below
            // the icon.
            viewstate.column = (layoutMode == 2) ? clipX : clipX+width;
            viewstate.row = curY + (icons[imageIndex].getHeight()+1);
            viewstate.index = i;
            imageIndex++;
            break;
        }
        return viewstate;
    }

    /**
     * Reading starts after position i and stops before ch or at the end of text, so the delimiter
     * is excluded and a missing one yields the rest of the text.
     */
    private static StringBuffer readUntil(int i, char ch)
    {
        StringBuffer sb = new StringBuffer();
        for(i++;i<text.length && text[i]!=ch;i++)
            sb.append(text[i]);
        return sb;
    }

    /**
     * Compares only over the shorter length, so the result is true whenever one is a prefix of the
     * other, including when either is empty.
     */
    private static boolean startsWith(StringBuffer s, char[] chars)
    {
        boolean flag = true;
        int sLen = s.length();
        int arrayLen = chars.length;
        for(int i=0;i<sLen && i<arrayLen;i++)
            if(s.charAt(i)!=chars[i]) { flag=false; break; }
        return flag;
    }

    public final ScrollState drawText(Graphics g, int x, int y, int width, int viewHeight, boolean isRTL, int offset, char[] chars)
    {
        ViewState viewState = new ViewState();
        ScrollState scrollstate = new ScrollState();
        int layoutMode = 2;
        // A null chars argument reuses the text of the previous call.
        if(chars != null) text = chars;
        imageIndex = 0;
        viewState.column = x + width;
        // Scrolling moves the starting row up by whole lines: line height 20, y 10 and offset 3
        // give -50. Rows scrolled off the top are still laid out, so the final row stays correct.
        viewState.row = y - (offset * getLineHeight(0));
        viewState.graphics = g;
        int clipY = 0, clipX=0, clipWidth = 0, clipHeight = 0;
        // The caller's clip is saved and restored after the pass, while drawing uses the view
        // rectangle.
        if(g != null)
        {
            clipX = g.getClipX(); clipY = g.getClipY(); clipWidth = g.getClipWidth(); clipHeight = g.getClipHeight();
            g.setClip(x, y, width, viewHeight);
        }
        // Only tags act here, so text outside a run opened by kind 0 or 1 is skipped. Kind 2
        // selects left-to-right layout and kind 3 layout from the right edge for later runs.
        for(int i=0;i<text.length;i++)
        {
            if(text[i] == 0xe7)
            {
                ViewState viewState3;
                i = (viewState3 = readTag(i)).index;
                if(viewState3.current == 2)
                {
                    layoutMode = 2;
                } else
                if(viewState3.current == 3)
                {
                    layoutMode = 3;
                } else
                if(viewState3.current == 0 || viewState3.current == 1)
                {
                    // Each run continues from the column and row where the previous one ended. The
                    // returned index is the terminator of the tag that closed the run, so the
                    // loop's i++ resumes just after it.
                    viewState = layoutLine(viewState.graphics, x, y, viewHeight, width, viewState.column, viewState.row, viewState3.current, layoutMode, i, isRTL, true);
                    i = viewState.index;
                }
            }
        }

        if(g != null)
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        // endLine counts the final row in whole lines, including the offset shift. For example,
        // row 500 at line height 20 gives 25; a 200-pixel view holds 10, so forward scrolling is
        // allowed.
        scrollstate.endLine = viewState.row / getLineHeight(0);
        scrollstate.visibleLines = viewHeight / getLineHeight(0);
        if(scrollstate.endLine > scrollstate.visibleLines) scrollstate.canScrollForward = true;
        else    scrollstate.canScrollForward = false;
        if(offset > 0)  scrollstate.canScrollBack = true;
        else    scrollstate.canScrollBack = false;
        System.gc();
        return scrollstate;
    }

    /**
     * start is the tag terminator where the run begins. current, the run's tag kind, serves as the
     * justification for processTag and drawSegment.
     */
    private ViewState layoutLine(Graphics graphics_, int x, int y, int viewHeight, int width, int column, int row, int current, int layoutMode, int start, boolean isRTL, boolean justify)
    {
        ViewState state = new ViewState();
        boolean lastLine = false;    // set once a line-ending tag has been reached
        int wordWidth = 0;           // width of the current drafted word
        int lineWidth = 0;           // width of everything drafted so far
        // From the right edge, the width already used is the distance from the right edge back to
        // column.
        if(layoutMode == 2) lineWidth = 0;   //justified left
        else lineWidth = width - Math.abs(column - x);  //justified right
        int curY = row, curX = column;
        if(layoutMode == 2) curX = x;  // if drawing from left to right

        StringBuffer line = new StringBuffer();
        StringBuffer word = new StringBuffer();
        int i = start;
        nextLine:
        while(i < text.length-1)
        {
            // Steps over the tag terminator on the first pass, or onto the first character of a
            // new line.
            i++;
            while(true)
            {
                if(i < text.length)
                {
                    // Ordinary characters build up the current word and its width.
                    if(text[i] != 243 && text[i] != 0xe6 && text[i] != 0xe7)
                    {
                        word.append(text[i]);
                        wordWidth += getCharWidth(text[i]);
                        i++;
                        continue;
                    }
                    if(text[i] == 0xf3)
                    {
                        if(wordWidth + lineWidth + getCharWidth(243) <= width || lineWidth == 0 && wordWidth < width)
                        {
                            lineWidth += wordWidth + getCharWidth(243);
                            line.append(word);
                            line.append((char)0xf3);
                            word = new StringBuffer();
                            wordWidth = 0;
                            i++;
                            continue;
                        }
                        // Otherwise i moves back to just before the word, so after this line is
                        // drawn, nextLine's i++ re-reads the word at the start of the next line.
                        i -= word.length() + 1;
                        word = new StringBuffer();   // the word is read again on the next line
                        // A first word at least as wide as the view is cut by characters until
                        // their widths reach the view width less four separator widths (200 and 5
                        // give 180). Reading then resumes after the last character taken.
                        if(wordWidth >= width && lineWidth == 0)
                        {
                            // the word alone is wider than the view: split it by characters
                            int space = 0;
                            i--;
                            for(; space < (width - getCharWidth(243) * 4) && i < text.length; space += getCharWidth(text[i]))
                            { i++; line.append(text[i]); }
                        }
                    } else
                    if(text[i] == 0xe7)
                    {
                        ViewState viewState1;
                        // A tag met mid-text is handled by kind. An image restarts the line at the
                        // position below the icon. Kinds 0 and 1 end this run once the pending
                        // line is drawn. Any other kind is stepped over.
                        i = (viewState1 = processTag(graphics_, layoutMode, current, width, y, x, viewHeight, curX, curY, line, i, isRTL)).index;
                        if(viewState1.current != 0 && viewState1.current != 1)
                        {
                            if(viewState1.current == 4)
                            {
                                wordWidth = 0;
                                lineWidth = 0;
                                line = new StringBuffer();
                                curX = viewState1.column;
                                curY = viewState1.row;
                            }
                            // Moves past the tag's terminator, or past the closing 0xe7 of an
                            // image.
                            i++;
                            continue;
                        }
                        lastLine = true;
                    } else
                    if(text[i] != 0xe6)
                    {
                        i++;
                        continue;
                    }
                }
                ViewState viewState2;
                // Reached on a 0xe6 line break, on a tag that ends the run, or at the end of text.
                line.append(word);   // a word that ends at a line break, a tag or the end of the text
                lineWidth = 0;
                wordWidth = 0;
                word = new StringBuffer();
                // Empty lines draw nothing but still advance one row unless the run ends.
                if(line.length() >= 1)
                {
                    viewState2 = drawSegment(graphics_, line, layoutMode, current, curX, curY, isRTL, x, y, width, viewHeight);
                    curX = viewState2.column;
                    curY = viewState2.row;
                }
                if(lastLine)
                    break nextLine;

                // The next line starts at x in mode 2, otherwise at the right edge.
                curY += getLineHeight(0);
                line = new StringBuffer();
                curX = (layoutMode == 2) ? x : x + width;
                continue nextLine;
            }
        }

        state.column = curX;
        state.row = curY;
        // When a tag ended the run, processTag left i just past its terminator, so i - 1 is that
        // terminator, the index drawText expects.
        state.index = i - 1;
        state.graphics = graphics_;
        return state;
    }

    /**
     * Draws one non-empty line and returns where the pen stopped. Mode 3 with justification 1
     * walks from the last character to the first, moving left. Justification 0 walks first to last
     * but also moves left, so the text reads right to left. Mode 2 otherwise walks left to right.
     */
    private ViewState drawSegment(Graphics g, StringBuffer seg, int layoutMode, int justification, int curX, int curY, boolean isRTL, int viewX, int viewY, int width, int viewHeight)
    {
        ViewState viewState = new ViewState();
        int i = 1;
        int segLength = seg.length();
        int j = 0;
        if(layoutMode == 3 && justification == 1) j = segLength-1;
        // i works only as a loop flag, cleared once the final character has been drawn.
        while (i != 0)
        {
            char ch = seg.charAt(j);
            int k = j;
            if(layoutMode == 3 && justification == 1)
            {
                // '\367' is octal for 247. Characters below it move the pen left by their width
                // before drawing, so each glyph ends at the previous pen position; higher codes
                // are drawn without moving.
                if(ch < '\367')
                    curX -= getCharWidth(seg.charAt(k));
                j--;
                if(j < 0) {
                    i = 0;
                }
                drawChar(g, isRTL, curY, curX, viewX, viewY, width, viewHeight, seg.charAt(k));
            } else
            if(justification == 0)
            {
                if(ch < '\367')
                    curX -= getCharWidth(seg.charAt(k));
                j++;
                if(j > segLength - 1) {
                    i = 0;
                }
                drawChar(g, isRTL, curY, curX, viewX, viewY, width, viewHeight, seg.charAt(k));
            }
            else if(layoutMode == 2)
            { drawChar(g, isRTL, curY, curX, viewX, viewY, width, viewHeight, seg.charAt(k));
                // For example, curX 10 and glyph widths 8 and 9 draw at 10 and 18 and return
                // column 27.
                curX += getCharWidth(seg.charAt(k));
                j++;
                if(j > segLength - 1) {
                    i = 0;
                }
            }
        }
        viewState.column = curX;
        viewState.row = curY;
        return viewState;
    }

    /**
     * Clips to the glyph's cell and draws the whole sheet shifted left by the glyph offset, so
     * only that glyph shows. For example, offset 120 and width 15 at curX 30 put the sheet at -90
     * with the clip spanning 30 to 44.
     */
    private void drawChar(Graphics graphics_, boolean isRTL, int curY, int curX, int viewX, int viewY, int width, int viewHeight, char c)
    {
        if(c > 255) return;   // no glyph in the font sheet
        // With isRTL set, a glyph is drawn only if its whole row lies inside the view, with 3
        // pixels of slack at the bottom.
        if(isRTL && curY >= viewY && curY + getLineHeight(0) <= viewY+viewHeight+3) 
        { if(graphics_ == null) return; graphics_.setClip(curX, curY, this.glyphMetrics[c*2+1], this.fontImage.getHeight());  }
        else if(isRTL) return;
        else if(graphics_ != null) graphics_.setClip(curX, curY, this.glyphMetrics[c*2+1], this.fontImage.getHeight());
        if(graphics_ == null) return;
        // 20 is Graphics.TOP | Graphics.LEFT.
        graphics_.drawImage(fontImage, curX-glyphMetrics[c*2] , curY, 20);
        // Restores the view clip for the next glyph or icon.
        graphics_.setClip(viewX, viewY, width, viewHeight);
    }
}
