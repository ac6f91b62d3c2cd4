/*
 * Supplies fixed color palettes as Android color ints, each parsed from a six-digit hex string by
 * Color.parseColor, which yields an opaque ARGB value. One method builds a 68-entry list and also
 * stores it in a shared static field. Every other method returns a fresh int array of two colors,
 * or five for the rainbow set. No method draws a random value, so a given call always yields the
 * same colors in the same order.
 */
package com.prirolix.pro4kmediaart.UtilConstant;

import android.graphics.Color;

import java.util.ArrayList;

public class ColorRandom
{
    /**
     * Holds the list from the latest getRandomColor call. It stays null until that method first
     * runs, and each call replaces it with a new list.
     */
    public static ArrayList<Integer> arrListrandomColor;

    /**
     * Rebuilds the whole palette on every call by parsing all 68 hex strings again, and returns it
     * in insertion order with indices 0 to 67. A caller that wants a random color must pick an
     * index itself, for example by drawing a number below list.size().
     */
    public static ArrayList<Integer> getRandomColor()
    {
        // A new list is assigned rather than the old one being cleared. A list that a caller got
        // from an earlier call therefore keeps its contents, but it is no longer the one held in
        // the field.
        arrListrandomColor = new ArrayList<>();
        arrListrandomColor.add(Color.parseColor("#EF5350"));
        arrListrandomColor.add(Color.parseColor("#E53935"));
        arrListrandomColor.add(Color.parseColor("#C62828"));
        arrListrandomColor.add(Color.parseColor("#B71C1C"));
        arrListrandomColor.add(Color.parseColor("#EC407A"));
        arrListrandomColor.add(Color.parseColor("#D81B60"));
        arrListrandomColor.add(Color.parseColor("#AD1457"));
        arrListrandomColor.add(Color.parseColor("#880E4F"));
        arrListrandomColor.add(Color.parseColor("#AB47BC"));
        arrListrandomColor.add(Color.parseColor("#8E24AA"));
        arrListrandomColor.add(Color.parseColor("#6A1B9A"));
        arrListrandomColor.add(Color.parseColor("#4A148C"));
        arrListrandomColor.add(Color.parseColor("#7E57C2"));
        arrListrandomColor.add(Color.parseColor("#5E35B1"));
        arrListrandomColor.add(Color.parseColor("#4527A0"));
        arrListrandomColor.add(Color.parseColor("#311B92"));
        arrListrandomColor.add(Color.parseColor("#5C6BC0"));
        arrListrandomColor.add(Color.parseColor("#3949AB"));
        arrListrandomColor.add(Color.parseColor("#283593"));
        arrListrandomColor.add(Color.parseColor("#1A237E"));
        arrListrandomColor.add(Color.parseColor("#42A5F5"));
        arrListrandomColor.add(Color.parseColor("#1E88E5"));
        arrListrandomColor.add(Color.parseColor("#1565C0"));
        arrListrandomColor.add(Color.parseColor("#0D47A1"));
        arrListrandomColor.add(Color.parseColor("#29B6F6"));
        arrListrandomColor.add(Color.parseColor("#039BE5"));
        arrListrandomColor.add(Color.parseColor("#0277BD"));
        arrListrandomColor.add(Color.parseColor("#01579B"));
        arrListrandomColor.add(Color.parseColor("#26C6DA"));
        arrListrandomColor.add(Color.parseColor("#00ACC1"));
        arrListrandomColor.add(Color.parseColor("#00838F"));
        arrListrandomColor.add(Color.parseColor("#006064"));
        arrListrandomColor.add(Color.parseColor("#26A69A"));
        arrListrandomColor.add(Color.parseColor("#00897B"));
        arrListrandomColor.add(Color.parseColor("#00695C"));
        arrListrandomColor.add(Color.parseColor("#004D40"));
        arrListrandomColor.add(Color.parseColor("#66BB6A"));
        arrListrandomColor.add(Color.parseColor("#43A047"));
        arrListrandomColor.add(Color.parseColor("#2E7D32"));
        arrListrandomColor.add(Color.parseColor("#1B5E20"));
        arrListrandomColor.add(Color.parseColor("#9CCC65"));
        arrListrandomColor.add(Color.parseColor("#7CB342"));
        arrListrandomColor.add(Color.parseColor("#558B2F"));
        arrListrandomColor.add(Color.parseColor("#33691E"));
        arrListrandomColor.add(Color.parseColor("#D4E157"));
        arrListrandomColor.add(Color.parseColor("#C0CA33"));
        arrListrandomColor.add(Color.parseColor("#9E9D24"));
        arrListrandomColor.add(Color.parseColor("#827717"));
        arrListrandomColor.add(Color.parseColor("#FFEE58"));
        arrListrandomColor.add(Color.parseColor("#FDD835"));
        arrListrandomColor.add(Color.parseColor("#F9A825"));
        arrListrandomColor.add(Color.parseColor("#F57F17"));
        arrListrandomColor.add(Color.parseColor("#FF7043"));
        arrListrandomColor.add(Color.parseColor("#F4511E"));
        arrListrandomColor.add(Color.parseColor("#D84315"));
        arrListrandomColor.add(Color.parseColor("#BF360C"));
        arrListrandomColor.add(Color.parseColor("#8D6E63"));
        arrListrandomColor.add(Color.parseColor("#6D4C41"));
        arrListrandomColor.add(Color.parseColor("#4E342E"));
        arrListrandomColor.add(Color.parseColor("#3E2723"));
        arrListrandomColor.add(Color.parseColor("#BDBDBD"));
        arrListrandomColor.add(Color.parseColor("#FFFFFF"));
        arrListrandomColor.add(Color.parseColor("#757575"));
        arrListrandomColor.add(Color.parseColor("#424242"));
        arrListrandomColor.add(Color.parseColor("#212121"));
        arrListrandomColor.add(Color.parseColor("#78909C"));
        arrListrandomColor.add(Color.parseColor("#546E7A"));
        arrListrandomColor.add(Color.parseColor("#37474F"));

        // Returns the same object now held in arrListrandomColor, so any change a caller makes to
        // it shows through the field until the next call.
        return arrListrandomColor;
    }

    /**
     * Builds a new five-element array on each call, so a caller may reorder or overwrite it
     * without affecting later calls. Its first and third entries reappear as the first color of
     * getRedBlueCombination and the second of getYellowGreenCombination.
     */
    public static int[] getRainbowColors()
    {
        return new int[]{
                Color.parseColor("#F44336"),
                Color.parseColor("#FFEB3B"),
                Color.parseColor("#4CAF50"),
                Color.parseColor("#2196F3"),
                Color.parseColor("#673AB7")
        };
    }

    /**
     * Each pair method below follows the same pattern: a new two-element array where index 0 holds
     * the first hex string listed and index 1 the second. The first string here is also the second
     * entry of getRainbowColors.
     */
    public static int[] getYellowOrangeCombination()
    {
        return new int[]{
                Color.parseColor("#FFEB3B"),
                Color.parseColor("#FF9800")
        };
    }

    /**
     * Shares its second color with getCyanBlueCombination, so the two pairs differ only at index
     * 0.
     */
    public static int[] getRedBlueCombination()
    {
        return new int[]{
                Color.parseColor("#F44336"),
                Color.parseColor("#3F51B5")
        };
    }

    /**
     * Its index-0 color is the same one that opens getDeepOrangeBlueGreyCombination and
     * getDeepOrangePurpleCombination.
     */
    public static int[] getOrangePinkCombination()
    {
        return new int[]{
                Color.parseColor("#FF5722"),
                Color.parseColor("#E91E63")
        };
    }

    public static int[] getTealGreyCombination()
    {
        // Starts with the same color as getTealPinkCombination.
        return new int[]{
                Color.parseColor("#009688"),
                Color.parseColor("#9E9E9E")
        };
    }

    public static int[] getCyanBlueCombination()
    {
        return new int[]{
                Color.parseColor("#00BCD4"),
                Color.parseColor("#3F51B5")
        };
    }

    public static int[] getYellowGreenCombination()
    {
        return new int[]{
                Color.parseColor("#FFEB3B"),
                Color.parseColor("#4CAF50")
        };
    }

    /**
     * Shares its index-1 color with getYellowGreenCombination and with the third entry of
     * getRainbowColors.
     */
    public static int[] getLightBlueGreenCombination()
    {
        return new int[]{
                Color.parseColor("#03A9F4"),
                Color.parseColor("#4CAF50")
        };
    }

    public static int[] getDeepOrangeBlueGreyCombination()
    {
        return new int[]{
                Color.parseColor("#FF5722"),
                Color.parseColor("#607D8B")
        };
    }

    public static int[] getDeepOrangePurpleCombination()
    {
        return new int[]{
                Color.parseColor("#FF5722"),
                Color.parseColor("#9C27B0")
        };
    }

    public static int[] getTealPinkCombination()
    {
        return new int[]{
                Color.parseColor("#009688"),
                Color.parseColor("#E91E63")
        };
    }

    /**
     * Holds the same two colors as getDeepOrangePurpleCombination but in reverse order. Code that
     * reads index 0 and index 1 separately gets the pair flipped.
     */
    public static int[] getPurpleOrangeCombination()
    {
        return new int[]{
                Color.parseColor("#9C27B0"),
                Color.parseColor("#FF5722")
        };
    }

    public static int[] getTealLightBlueCombination()
    {
        // Neither string here appears in any other palette in this class.
        return new int[]{
                Color.parseColor("#1DE9B6"),
                Color.parseColor("#18FFFF")
        };
    }

    /**
     * Its first color is also one of the 68 entries built by getRandomColor.
     */
    public static int[] getCyanLightGreenCombination()
    {
        return new int[]{
                Color.parseColor("#26C6DA"),
                Color.parseColor("#8BC34A")
        };
    }
}
