/*
 * Sets the flag image on a button for a language code. Each test compares the code with one
 * literal and returns on the first match, so a code picks exactly one drawable, named flag_ plus
 * the code. Matching is exact and case-sensitive: "EN" or "zh-CN" sets nothing. A code with no
 * branch leaves the button's current image in place, and a null code throws NullPointerException
 * from lang.equals.
 */
package app.phrase;

import android.widget.ImageButton;

import com.bratedex.app.spainphrases.R;

public abstract class LanguageFlags {
    /**
     * Example: "ja" fails the fifteen earlier tests and sets flag_ja; a new language needs its own
     * block and a drawable with the matching name.
     */
    public static void setFlagIcon(ImageButton button, String lang) {
        // Each call makes up to 36 string comparisons: "zh_tw" fails 35 tests before matching, and
        // an unknown code fails all 36 and reaches the end with no change.
        if(lang.equals("ar")) {
            // setImageResource replaces the button's image drawable, not its background.
            button.setImageResource(R.drawable.flag_ar);
            return;
        }
        if(lang.equals("bn")) {
            button.setImageResource(R.drawable.flag_bn);
            return;
        }
        if(lang.equals("ca")) {
            button.setImageResource(R.drawable.flag_ca);
            return;
        }
        if(lang.equals("cs")) {
            button.setImageResource(R.drawable.flag_cs);
            return;
        }
        if(lang.equals("da")) {
            button.setImageResource(R.drawable.flag_da);
            return;
        }
        if(lang.equals("de")) {
            button.setImageResource(R.drawable.flag_de);
            return;
        }


        if(lang.equals("el")) {
            button.setImageResource(R.drawable.flag_el);
            return;
        }
        // "en" is just one of the codes; unknown codes do not fall back to it.
        if(lang.equals("en")) {
            button.setImageResource(R.drawable.flag_en);
            return;
        }
        if(lang.equals("es")) {
            button.setImageResource(R.drawable.flag_es);
            return;
        }
        if(lang.equals("fr")) {
            button.setImageResource(R.drawable.flag_fr);
            return;
        }
        if(lang.equals("hi")) {
            button.setImageResource(R.drawable.flag_hi);
            return;
        }
        if(lang.equals("hr")) {
            button.setImageResource(R.drawable.flag_hr);
            return;
        }
        if(lang.equals("hu")) {
            button.setImageResource(R.drawable.flag_hu);
            return;
        }

        if(lang.equals("id")) {
            button.setImageResource(R.drawable.flag_id);
            return;
        }
        if(lang.equals("it")) {
            button.setImageResource(R.drawable.flag_it);
            return;
        }
        if(lang.equals("ja")) {
            button.setImageResource(R.drawable.flag_ja);
            return;
        }
        if(lang.equals("ko")) {
            button.setImageResource(R.drawable.flag_ko);
            return;
        }
        if(lang.equals("lo")) {
            button.setImageResource(R.drawable.flag_lo);
            return;
        }
        if(lang.equals("nl")) {
            button.setImageResource(R.drawable.flag_nl);
            return;
        }


        // The tests are not in alphabetical order here (mn, ms and my come after nl); since every
        // code is distinct, the order has no effect on the result.
        if(lang.equals("mn")) {
            button.setImageResource(R.drawable.flag_mn);
            return;
        }
        if(lang.equals("ms")) {
            button.setImageResource(R.drawable.flag_ms);
            return;
        }
        if(lang.equals("my")) {
            button.setImageResource(R.drawable.flag_my);
            return;
        }
        if(lang.equals("pl")) {
            button.setImageResource(R.drawable.flag_pl);
            return;
        }

        if(lang.equals("pt")) {
            button.setImageResource(R.drawable.flag_pt);
            return;
        }
        if(lang.equals("ro")) {
            button.setImageResource(R.drawable.flag_ro);
            return;
        }

        if(lang.equals("ru")) {
            button.setImageResource(R.drawable.flag_ru);
            return;
        }
        if(lang.equals("sk")) {
            button.setImageResource(R.drawable.flag_sk);
            return;
        }
        if(lang.equals("sv")) {
            button.setImageResource(R.drawable.flag_sv);
            return;
        }
        if(lang.equals("sw")) {
            button.setImageResource(R.drawable.flag_sw);
            return;
        }
        if(lang.equals("ta")) {
            button.setImageResource(R.drawable.flag_ta);
            return;
        }
        if(lang.equals("th")) {
            button.setImageResource(R.drawable.flag_th);
            return;
        }
        if(lang.equals("uk")) {
            button.setImageResource(R.drawable.flag_uk);
            return;
        }
        if(lang.equals("uz")) {
            button.setImageResource(R.drawable.flag_uz);
            return;
        }
        if(lang.equals("vi")) {
            button.setImageResource(R.drawable.flag_vi);
            return;
        }
        // Chinese variants use a lowercase underscore form; plain "zh" matches neither of the two
        // branches and sets no flag.
        if(lang.equals("zh_cn")) {
            button.setImageResource(R.drawable.flag_zh_cn);
            return;
        }
        if(lang.equals("zh_tw")) {
            button.setImageResource(R.drawable.flag_zh_tw);
            return;
        }

    }
}
