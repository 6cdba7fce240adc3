/*
 * Describes one exercise: ids 1 to 20 load the name and description from string arrays and photos
 * and icon from mAData at index id-1; other ids keep empty strings and nulls.
 */
package taltelin.mburpee.Razminkadata;

import android.content.Context;

import taltelin.mburpee.R;

public class MActivity {
public MActivity(Context context, Integer idActivity) {
    cont = context;
    cid = idActivity;
    if(cid>=1 && cid<=20){
        name = context.getResources().getStringArray(R.array.strname)[cid-1];
        descr =  context.getResources().getStringArray(R.array.strdescr)[cid-1];
        photos = mAData.asVD[cid-1];
        icon= mAData.asIM[cid-1];
    }
}

    Context cont;
    public int cid=-1;
    public String name = "";
    public String descr = "";
    public Integer photos, icon;
    public Integer mtype = 1;
}
