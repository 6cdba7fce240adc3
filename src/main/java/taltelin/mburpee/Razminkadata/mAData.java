package taltelin.mburpee.Razminkadata;

import taltelin.mburpee.R;

/**
 * Video and icon of each warm-up exercise, indexed by exercise id - 1.
 */
public class mAData {
    public static final Integer[] asVD = {
            R.raw.razm_video1, R.raw.razm_video2, R.raw.razm_video3, R.raw.razm_video4, R.raw.razm_video5,
            R.raw.razm_video6, R.raw.razm_video7, R.raw.razm_video8, R.raw.razm_video9, R.raw.razm_video10,
            R.raw.razm_video11, R.raw.razm_video12, R.raw.razm_video13, R.raw.razm_video14, R.raw.razm_video15,
            R.raw.razm_video16, R.raw.razm_video17, R.raw.razm_video18, R.raw.razm_video19, R.raw.razm_video20
    };
    public static final Integer[] asIM = {
            R.drawable.razm_icon1, R.drawable.razm_icon2, R.drawable.razm_icon3, R.drawable.razm_icon4, R.drawable.razm_icon5,
            R.drawable.razm_icon6, R.drawable.razm_icon7, R.drawable.razm_icon8, R.drawable.razm_icon9, R.drawable.razm_icon10,
            R.drawable.razm_icon11, R.drawable.razm_icon12, R.drawable.razm_icon13, R.drawable.razm_icon14, R.drawable.razm_icon15,
            R.drawable.razm_icon16, R.drawable.razm_icon17, R.drawable.razm_icon18, R.drawable.razm_icon19, R.drawable.razm_icon20
    };
}
