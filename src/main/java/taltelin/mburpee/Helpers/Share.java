/*
 * Builds and shows a sharing dialog that sends the user's progress text either to any app through
 * the system chooser, to VK, or to a Facebook path on MainActivity. share() wires four buttons,
 * and each one dismisses the dialog before doing its work. The VK path goes through vkInit, which
 * either starts a VK login or opens the VK share dialog. getShareTextOther and getShareText both
 * build the progress text from MainManager's completed count and ProgramManager's current program
 * ID over the total workout count.
 */
package taltelin.mburpee.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import taltelin.mburpee.Classes.MainManager;
import taltelin.mburpee.Classes.ProgramManager;
import taltelin.mburpee.MainActivity;
import taltelin.mburpee.R;

public class Share {
    /**
     * activity must be a MainActivity for the Facebook button, because its handler casts to that
     * class; fr is only passed on to the VK path, where it hosts the VK share dialog fragment.
     */
    public static void share(final Activity activity, final FragmentManager fr){
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog_share layout draw its own shape instead
        // of the default dialog frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        d.setContentView(R.layout.dialog_share);
        d.findViewById(R.id.dsOther).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first keeps the dialog from staying behind the chooser or the VK
                // screen that opens next.
                d.dismiss();
                shareOther(activity);
            }
        });

        d.findViewById(R.id.dsVk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                vkInit(activity, fr);
            }
        });
        d.findViewById(R.id.dsFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                ((MainActivity) activity).initShareFB();
            }
        });
        d.findViewById(R.id.dsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });


        // The animation style and size are applied before show(); the width is 80 percent of the
        // screen width, so a 1080 px wide display gives 864 px, and the height wraps the content.
        d.getWindow().getAttributes().windowAnimations = R.style.DialogPoint;
        d.getWindow().setLayout(Utils.getDialogWidth(activity, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }
    /**
     * The chooser lists every installed app that accepts text/html ACTION_SEND, with the subject
     * and body filled in from resources and getShareTextOther.
     */
    private static void shareOther(final Activity activity){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.shareOtherTitle));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getShareTextOther(activity));
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.shareOtherType)));
    }

    /**
     * Requests wall and photo scopes; when not logged in this call only starts the login and
     * returns, so the share dialog appears only on a later call of vkInit or vkShare once a
     * session exists.
     */
    public static void vkInit(final Activity activity, final FragmentManager fr){
        String[] sMyScope = new String[]{VKScope.WALL, VKScope.PHOTOS};
        if (!VKSdk.isLoggedIn()){
            VKSdk.login(activity, sMyScope);
        } else {
           vkShare(activity, fr);
        }

    }

    /**
     * Text is "T1 count T2", then a line "T3: programID/workoutCount", then a comma and the store
     * link, for example "… 150 …\n…: 3/12\n,link".
     */
    private static String getShareTextOther(Context context){
        return String.format("%s %d %s\n%s: %d/%d\n,%s", context.getString(R.string.vkShareT1),
                MainManager.getPushUpsCompleted(context), context.getString(R.string.vkShareT2),
                context.getString(R.string.vkShareT3),
                ProgramManager.getCurrentProgramID(context), MainManager.getAllWorkoutsCount(context),
                context.getString(R.string.app_gp_link));
    }
    /**
     * Same progress figures as the other text, but headed by the app name and without the link,
     * because vkShare attaches the link separately.
     */
    private static String getShareText(Context context){
        return String.format("%s\n%s %d %s\n%s: %d/%d", context.getString(R.string.app_name),
                context.getString(R.string.vkShareT1), MainManager.getPushUpsCompleted(context),
                context.getString(R.string.vkShareT2), context.getString(R.string.vkShareT3),
                ProgramManager.getCurrentProgramID(context), MainManager.getAllWorkoutsCount(context));
    }

    public static void vkShare(final Activity activity, final FragmentManager fr) {
        // The logo is decoded from resources on each call and uploaded as a PNG attachment with
        // the post.
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);

        VKShareDialogBuilder builder = new VKShareDialogBuilder();
        builder.setText(getShareText(activity));
        builder.setAttachmentImages(new VKUploadImage[]{
                new VKUploadImage(image, VKImageParameters.pngImage())
        });


        builder.setAttachmentLink(activity.getString(R.string.app_name), activity.getString(R.string.app_gp_link));
        // Only a completed post produces feedback (a long toast); cancel and error are silently
        // ignored.
        builder.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
            @Override
            public void onVkShareComplete(int postId) {
                Utils.toast(activity, activity.getString(R.string.vkShare));
            }

            @Override
            public void onVkShareCancel() {
                // User canceled sharing.
            }

            @Override
            public void onVkShareError(VKError error) {
                // Error.
            }
        });
        // The tag names the dialog fragment inside fr.
        builder.show(fr, "VK_SHARE_DIALOG");
    }






}
