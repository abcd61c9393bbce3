package k6;

import evnorix.calcy.R;

/** Drawable resource ids of the box icons (see com.evnorix.calcy.resources.BoxIcon). */
public final class ImageMetrics {
    public static final int iconEmpty = R.drawable.ic_box_empty;
    public static final int iconOneSword = R.drawable.ic_box_one_sword;
    public static final int iconCrossedSwords = R.drawable.ic_box_crossed_swords;
    public static final int iconCross = R.drawable.ic_box_cross;
    public static final int iconShield = R.drawable.ic_box_shield;
    public static final int iconBrokenShield = R.drawable.ic_box_broken_shield;
    public static final int iconCheckedShield = R.drawable.ic_box_checked_shield;
    public static final int iconStar = R.drawable.ic_box_star;
    public static final int iconHeart = R.drawable.ic_box_heart;
    public static final int iconEye = R.drawable.ic_box_eye;
    public static final int iconQuestionMark = R.drawable.ic_box_question_mark;
    public static final int iconTrade = R.drawable.ic_box_trade;
    public static final int iconInOut = R.drawable.ic_box_in_out;
    public static final int iconBall = R.drawable.ic_box_ball;
    public static final int iconFriendship = R.drawable.ic_box_friendship;
    public static final int iconGym = R.drawable.ic_box_gym;
    public static final int iconEgg = R.drawable.ic_box_egg;
    public static final int iconShamrock = R.drawable.ic_box_shamrock;
    public static final int iconStars = R.drawable.ic_box_stars;
    public static final int iconOneHundred = R.drawable.ic_box_one_hundred;
    public static final int iconZero = R.drawable.ic_box_zero;
    public static final int iconIv = R.drawable.ic_box_iv;
    public static final int iconClock = R.drawable.ic_box_clock;
    public static final int iconTrash = R.drawable.ic_box_trash;
    public static final int iconFemale = R.drawable.ic_box_female;
    public static final int iconMale = R.drawable.ic_box_male;
    public static final int iconGender = R.drawable.ic_box_gender;
    public static final int iconGreatLeague = R.drawable.ic_box_great_league;
    public static final int iconUltraLeague = R.drawable.ic_box_ultra_league;
    public static final int iconMasterLeague = R.drawable.ic_box_master_league;
    public static final int iconShowcase = R.drawable.ic_box_showcase;
    public static final int iconDynamax = R.drawable.ic_box_dynamax;

    private ImageMetrics() {
    }
}
