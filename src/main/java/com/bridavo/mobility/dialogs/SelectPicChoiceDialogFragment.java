/*
 * Shows a two-item list for picking a picture source. The first item starts the camera, which
 * writes to a timestamped JPEG in a folder under the public Pictures directory. Any other item
 * opens a content picker for images. Results come back to this fragment's onActivityResult, under
 * request code 108 for the camera and 109 for the picker. pictureFile and mCurrentUri keep the
 * location the camera was asked to write to.
 */
package com.bridavo.mobility.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.bridavo.mobility.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectPicChoiceDialogFragment extends DialogFragment {

    private File filePath = null, pictureFile = null;
    /**
     * Set by takePhoto before the camera starts. It holds the file URI the camera was told to
     * write to.
     */
    private Uri mCurrentUri;
    private File folder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.select_your_choice)
                .setItems(R.array.picture_choice, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first entry of R.array.picture_choice, and every other
                        // index opens the picker. The item order in that array must match this.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            openImage();
                        }
                    }
                });
        return builder.create();
    }


    private void openImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // If no activity handles the picker intent, the call throws and only a log entry
            // results.
            startActivityForResult(intent, 109);
        } catch (ActivityNotFoundException e) {
            Log.e("No gallery: ", e.getMessage());

        }
    }


    protected void takePhoto() {

        try {

            // The file name is "picture" plus 14 digits, running from the year down to the second,
            // plus ".jpg". Two shots in the same second would get the same name.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateStr = inputFormat.format(new Date());
            String filename = "picture" + dateStr + ".jpg";
            folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The N3TC subfolder of the public Pictures directory is created when missing.
            folder = new File(folder, "N3TC");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            pictureFile = new File(folder, filename);
            mCurrentUri = Uri.fromFile(pictureFile);

            //Request Camera intent
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //Way to set picture name which to be stored
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentUri);

            // If no camera app is installed, startActivityForResult throws
            // ActivityNotFoundException, which is caught below.
            startActivityForResult(cameraIntent, 108);

        } catch (ActivityNotFoundException anfe) {
            Log.e("UserProfile Activity not found exception - No camera: ", anfe.getMessage().toString());
        } catch (Exception e) {
            Log.e("UserProfile : Cannot make photo: ", e.getMessage());
        }
    }
}
