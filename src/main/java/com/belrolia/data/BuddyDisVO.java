/*
 * Describes one buddy display option: an option code from 0 to 7, a label loaded from string
 * resources for that code, and whether the option is selected. toString writes the pair as a
 * compact "option,flag|" token.
 */
package com.belrolia.data;

import android.content.Context;
import android.content.res.Resources;

import com.belrolia.uca.R;

public class BuddyDisVO {
    public static int UCAUSERDIS_POSITION = 0;
    public static int UCAUSERDIS_DEPT = 1;
    public static int UCAUSERDIS_CLASS = 2;
    public static int UCAUSERDIS_JICHK = 3;
    public static int UCAUSERDIS_ALIAS = 4;
    public static int UCAUSERDIS_TELCOMPANY = 5;
    public static int UCAUSERDIS_MOBILE = 6;
    public static int UCAUSERDIS_EMAIL = 7;

    private int disOption;
    private String disName;
    private boolean isSelected;

    /**
     * The Context is needed only to look up the label; a code outside 0 to 7 matches no branch and
     * leaves disName null.
     */
    public BuddyDisVO( int option, boolean isSelected, Context context ) {
        this.disOption = option;
        this.isSelected = isSelected;
        makeDisName(context);
    }

    /**
     * Copies without a Context, reusing the label already resolved in vo.
     */
    public BuddyDisVO( BuddyDisVO vo ) {
        this.disOption = vo.getDisOption();
        this.disName = vo.getDisName();
        this.isSelected = vo.getIsSelected();
    }

    private void makeDisName(Context context) {
        Resources r = context.getResources();
        if (disOption == UCAUSERDIS_POSITION) {
            disName = r.getString(R.string.lb019);
        }
        else if (disOption == UCAUSERDIS_DEPT) {
            disName = r.getString(R.string.lb018);
        }
        else if (disOption == UCAUSERDIS_CLASS) {
            disName = r.getString(R.string.lb122);
        }
        else if (disOption == UCAUSERDIS_JICHK) {
            disName = r.getString(R.string.lb123);
        }
        else if (disOption == UCAUSERDIS_ALIAS) {
            disName = r.getString(R.string.lb124);
        }
        else if (disOption == UCAUSERDIS_TELCOMPANY) {
            disName = r.getString(R.string.lb014);
        }
        else if (disOption == UCAUSERDIS_MOBILE) {
            disName = r.getString(R.string.lb021);
        }
        else if (disOption == UCAUSERDIS_EMAIL) {
            disName = r.getString(R.string.lb017);
        }
    }

    public String getDisName() {
        return disName;
    }

    public int getDisOption() {
        return disOption;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Writes the code, a comma, Y or N, and a bar, so option 2 selected gives "2,Y|". Because of
     * the trailing bar, tokens joined end to end stay separated, as in "2,Y|6,N|".
     */
    @Override
    public String toString () {
        String ret = "";
        ret += disOption;
        ret += ",";
        ret += isSelected ? "Y" : "N";
        ret += "|";
        return ret;
    }
}
