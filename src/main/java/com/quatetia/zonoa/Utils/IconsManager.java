/*
 * Maps a subject or game-mode slug to the drawable resource id of its icon. Null slugs and
 * unrecognized slugs both receive ic_all, and each "-demo" slug shares the icon of its base slug.
 */
package com.quatetia.zonoa.Utils;

import com.quatetia.zonoa.R;

public class IconsManager {
    public static int getResId(String _slug) {
        // Never returned as is: each switch branch and the else branch assign resId, so this
        // initial value is always overwritten.
        int resId =  R.drawable.ic_english;
        // A switch on a null String throws NullPointerException, so null is routed to the else
        // branch instead.
        if(_slug != null) {
            switch (_slug) {
                // Matching is exact and case-sensitive, so "Anglais" falls through to default and
                // yields ic_all.
                case "anglais":
                    resId = R.drawable.ic_english;
                    break;
                case "anglais-demo":
                    resId = R.drawable.ic_english;
                    break;
                case "francais":
                    resId = R.drawable.ic_french;
                    break;
                case "mathematiques":
                    resId = R.drawable.ic_maths;
                    break;
                case "sciences-physique":
                    resId = R.drawable.ic_physic;
                    break;
                case "sciences-physique-demo":
                    resId = R.drawable.ic_physic;
                    break;
                case "histoire-geographie":
                    resId = R.drawable.ic_histogeo;
                    break;
                case "histoire-geographie-demo":
                    resId = R.drawable.ic_histogeo;
                    break;
                case "allemand":
                    resId = R.drawable.ic_deutch;
                    break;
                case "svt":
                    resId = R.drawable.ic_svt;
                    break;
                case "ecm":
                    resId = R.drawable.ic_ecm;
                    break;
                case "espagnol":
                    resId = R.drawable.ic_spanish;
                    break;
                case "general":
                    resId = R.drawable.ic_general;
                    break;
                // These slugs map to the ic_mode_* drawables rather than to subject icons.
                case "classique":
                    resId = R.drawable.ic_mode_classic;
                    break;
                case "sprint":
                    resId = R.drawable.ic_mode_sprint;
                    break;
                case "duel":
                    resId = R.drawable.ic_mode_versus;
                    break;
                case "defi":
                    resId = R.drawable.ic_mode_survival;
                    break;
                // Any other slug, for example "musique", gets the generic icon.
                default:
                    resId = R.drawable.ic_all;
                    break;
            }
        } else {
            resId = R.drawable.ic_all;
        }
        return resId;
    }
}
